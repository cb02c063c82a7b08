/*
 * Paints a drawable over the whole view, then draws white circles centred on the right edge so
 * that only their left halves show, as notches. setResoured swaps the drawable and asks for a
 * redraw, and onDraw repaints everything from the current size.
 */
package com.zalratec.hailiangxs.commonViews

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.zalratec.hailiangxs.R

/**
 * The torn edge of a coupon: a strip painted with the coupon's drawable, with a column of white
 * half-circles cut into its right side.
 */
class SemicircleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val holePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    private var fill: Drawable? = ContextCompat.getDrawable(context, R.drawable.bg_item_coupons_red)

    fun setResoured(resId: Int) {
        fill = ContextCompat.getDrawable(context, resId)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        fill?.let {
            it.setBounds(0, 0, width, height)
            it.draw(canvas)
        }
        // The radius is half the width. With width 20 and height 100, holes fall at y 20, 50 and
        // 80, and the loop stops because 110 is past height minus radius, which is 90.
        val radius = width / 2f
        // With a zero width, y would grow by zero forever, so drawing stops here.
        if (radius <= 0f) return
        var y = radius * 2
        while (y < height - radius) {
            canvas.drawCircle(width.toFloat(), y, radius, holePaint)
            y += radius * 3
        }
    }
}
