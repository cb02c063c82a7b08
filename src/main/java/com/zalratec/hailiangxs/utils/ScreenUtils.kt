/*
 * Converts between px, dp and sp and reports the screen size, using Resources.getSystem() metrics.
 * Those metrics describe the whole display, not the configuration of any one activity. Brightness
 * and keep-screen-on act only on the window of the activity passed in.
 */
package com.zalratec.hailiangxs.utils

import android.app.Activity
import android.content.res.Resources
import android.view.WindowManager

/** Screen size, unit conversion, brightness and keep-screen-on. */
object ScreenUtils {
    private val metrics get() = Resources.getSystem().displayMetrics

    @JvmStatic
    fun getScreenWidth(): Int = metrics.widthPixels

    @JvmStatic
    fun getScreenHeight(): Int = metrics.heightPixels

    @JvmStatic
    fun pxToDp(px: Float): Float = px / metrics.density

    @JvmStatic
    fun pxToDp(px: Int): Float = pxToDp(px.toFloat())

    @JvmStatic
    fun px2dp(px: Float): Float = pxToDp(px)

    @JvmStatic
    fun px2dp(px: Int): Float = pxToDp(px.toFloat())

    /**
     * Adding 0.5 before truncating rounds positive results to the nearest whole number: 10 sp at
     * scaledDensity 2.75 is 27.5, and adding 0.5 gives 28.
     */
    @JvmStatic
    fun spToPx(sp: Int): Int = (sp * metrics.scaledDensity + 0.5f).toInt()

    @JvmStatic
    fun pxToSp(px: Int): Int = (px / metrics.scaledDensity + 0.5f).toInt()

    /** Brightness of this window, 0..100 (values outside are clamped). */
    @JvmStatic
    fun setScreenBrightness(brightness: Int, activity: Activity) {
        val lp = activity.window.attributes
        // The value is clamped to 1..100 before scaling, so 0 or less becomes 0.01, 250 becomes
        // 1.0, and 50 gives 0.5.
        lp.screenBrightness = brightness.coerceIn(1, 100) / 100f
        // Assigning the attributes back to the window applies the change; editing lp alone does
        // not.
        activity.window.attributes = lp
    }

    @JvmStatic
    fun keepScreenOn(activity: Activity, on: Boolean) {
        if (on) activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        else activity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }
}
