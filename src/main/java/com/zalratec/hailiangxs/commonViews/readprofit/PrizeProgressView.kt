/*
 * Draws a ring in the largest centred square that fits the view: first a full track circle, then
 * an arc over it whose sweep is the progress times 360 degrees. setProgress clamps the value and
 * redraws, and the progress is the only state.
 */
package com.zalratec.hailiangxs.commonViews.readprofit

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * The ring around the reading-reward icon: a grey track and a red arc for the progress (0..1) of
 * the current reward period, drawn from the top clockwise.
 */
class PrizeProgressView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null) : View(context, attrs) {
    private var progress = 0f
    private val stroke = 3 * resources.displayMetrics.density
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = stroke
        color = Color.parseColor("#33000000")
    }
    private val arcPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = stroke
        strokeCap = Paint.Cap.ROUND
        color = Color.parseColor("#FF4A4A")
    }
    private val oval = RectF()

    fun setProgress(value: Float) {
        // Out-of-range input is clamped, so 1.4 draws a full ring and -0.2 draws nothing.
        progress = value.coerceIn(0f, 1f)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val size = Math.min(width, height).toFloat()
        if (size <= 0f) return
        // The oval is inset by half the stroke so the stroke's outer edge touches the square. For
        // a 100×60 view at density 2, size is 60 and stroke is 6, giving an oval from (23,3) to
        // (77,57).
        val left = (width - size) / 2 + stroke / 2
        val top = (height - size) / 2 + stroke / 2
        oval.set(left, top, left + size - stroke, top + size - stroke)
        canvas.drawArc(oval, 0f, 360f, false, trackPaint)
        // -90 degrees is twelve o'clock and a positive sweep runs clockwise, so 0.25 ends at three
        // o'clock.
        canvas.drawArc(oval, -90f, 360f * progress, false, arcPaint)
    }
}
