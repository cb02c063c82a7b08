/*
 * Clips the image to the largest circle centred in the view before the normal drawing runs.
 */
package com.zalratec.hailiangxs.utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/** An ImageView drawn inside a circle (avatars). */
class CircleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    AppCompatImageView(context, attrs, defStyle) {

    private val clip = Path()

    override fun onDraw(canvas: Canvas) {
        clip.reset()
        // For a 200×100 view, the centre is (100, 50) and the radius is 50.
        clip.addCircle(width / 2f, height / 2f, minOf(width, height) / 2f, Path.Direction.CW)
        // save and restore keep the clip from reaching anything drawn afterwards.
        canvas.save()
        canvas.clipPath(clip)
        super.onDraw(canvas)
        canvas.restore()
    }
}
