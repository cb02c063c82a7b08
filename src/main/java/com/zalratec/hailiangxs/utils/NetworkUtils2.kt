/*
 * Thin checks: connectivity is delegated to NetworkUtils, ad eligibility reads only the VIP flag,
 * and the version checks compare against SDK_INT.
 */
package com.zalratec.hailiangxs.utils

import android.content.Context
import android.os.Build
import com.zalratec.hailiangxs.config.UserManager

/** Connectivity and SDK-level checks used before network work and video ads. */
object NetworkUtils2 {

    @JvmStatic
    fun isConnected(context: Context): Boolean = NetworkUtils.isConnected(context)

    @JvmStatic
    fun isMarshmallowOrAbove(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M

    @JvmStatic
    fun isLollipopOrAbove(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP

    /**
     * Returns obj as non-null, or throws a NullPointerException carrying message.
     */
    @JvmStatic
    fun <T> checkNotNull(obj: T?, message: String): T = obj ?: throw NullPointerException(message)

    /** Ads are shown to non-VIP users. */
    @JvmStatic
    fun isAdEnabled(context: Context): Boolean = !UserManager.isVip()

    /** A reward video can be fetched only online. */
    @JvmStatic
    fun isRewardAvailable(context: Context): Boolean = isConnected(context)
}
