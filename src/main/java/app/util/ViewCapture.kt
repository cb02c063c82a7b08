/*
 * Renders a view into a new ARGB_8888 bitmap, taking the view's laid-out size for any requested
 * dimension that is not above zero.
 */
package app.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View

/** Draws a laid-out view into a bitmap of the given size; null when the size is empty. */
object ViewCapture {
    @JvmStatic
    fun capture(view: View, width: Int, height: Int): Bitmap? {
        val w = if (width > 0) width else view.width
        val h = if (height > 0) height else view.height
        // E.g. capture(v, 0, 50) before layout gives w = 0, so the result is null.
        if (w <= 0 || h <= 0) return null
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }
}
