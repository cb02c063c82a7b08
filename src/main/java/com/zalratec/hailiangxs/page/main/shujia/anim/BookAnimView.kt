/*
 * Draws a full-screen overlay that animates a snapshot of a shelf item into a page and back. One
 * ValueAnimator runs for 1000 ms and moves currentValue from 0 to 1 when opening and from 1 to 0
 * when closing. onDraw uses currentValue to blend the item's size and position into the view's
 * own, then fills that rectangle with the reader theme colour and draws the cover turned about its
 * left edge. openBook adds the view to its container, takes the cover snapshot and stores the
 * callback. closeBook reuses that cover and, once it finishes, removes the view and recycles the
 * bitmap.
 */
package com.zalratec.hailiangxs.page.main.shujia.anim

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Camera
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.annotation.Nullable
import com.zalratec.hailiangxs.config.ReadThemes

class BookAnimView(
    context: Context,
    @Nullable attrs: AttributeSet?,
    defStyleAttr: Int
) : View(context, attrs, defStyleAttr) {
    private var mPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var anim: ValueAnimator
    private var camera = Camera()
    private var pageSize = Rect()
    private var currentValue: Float = 0f
    private var bookCover: Bitmap? = null
    private var openCallback: (() -> Unit)? = null
    private var targetWidth: Int = 0
    private var targetHeight: Int = 0
    /**
     * This is the target's offset from this view's top-left corner in pixels. The canvas is
     * translated by it when currentValue is 0.
     */
    private var canvasX: Int = 0
    private var canvasY: Int = 0

    //阅读器背景颜色
    private var pageThemeColor = 0

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, @Nullable attrs: AttributeSet) : this(context, attrs, 0)

    init {
        mPaint.style = Paint.Style.FILL
        // Setting the camera further back along z than its default softens the perspective stretch
        // while the cover rotates.
        camera.setLocation(0f, 0f, -20f)
        pageThemeColor = ReadThemes.getThemeColor()

        anim = ValueAnimator.ofFloat(0f, 1f)
        anim.duration = 1000
        anim.addUpdateListener {
            currentValue = it.animatedValue as Float
            // The same animator runs in both directions, so the final value decides the outcome. A
            // final value of 1 finishes opening and calls the callback; a final value of 0
            // finishes closing, detaches the view and frees the cover.
            if (it.animatedFraction == 1f) {
                if (currentValue == 1f) {
                    openCallback?.invoke()
                } else if (currentValue == 0f) {
                    (parent as? ViewGroup)?.removeView(this)
                    bookCover?.recycle()
                    bookCover = null
                }
            }
            invalidate()
        }

    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // The rectangle grows from the target's size to the view's size. For example, a 100x150
        // target in a 1000x2000 view at currentValue 0.5 gives 550x1075.
        pageSize.set(
            0,
            0,
            (targetWidth + (width - targetWidth) * currentValue).toInt(),
            (targetHeight + (height - targetHeight) * currentValue).toInt()
        )
        val saveCount = canvas?.save()
        // The offset shrinks to zero as currentValue reaches 1, so the rectangle moves from the
        // target's position to this view's corner.
        canvas?.translate(canvasX * (1 - currentValue), canvasY * (1 - currentValue))
        //绘制PageView的背景
        canvas?.drawRect(pageSize, mPaint)
        camera.save()
        // Rotation is capped at currentValue 0.67, which is about -181 degrees. Before that cap,
        // 0.5 gives -135 degrees. Because the camera is applied after the translate, the cover
        // turns about its left edge.
        camera.rotateY(-270 * (if (currentValue >= 0.67f) 0.67f else currentValue))
        camera.applyToCanvas(canvas)
        canvas?.drawBitmap(bookCover, null, pageSize, mPaint)
        camera.restore()
        if (saveCount != null) {
            canvas?.restoreToCount(saveCount)
        }
    }

    //防止事件穿透
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Always returning true keeps touches from reaching the views underneath during the
        // animation.
        super.onTouchEvent(event)
        return true
    }

    /**
     * The target's position is measured again because it may have moved since opening. closeBook
     * draws the cover set by openBook.
     */
    fun closeBook(targetView: View?) {
        if (targetView == null) return

        val rect1 = IntArray(2)
        val rect2 = IntArray(2)
        targetView.getLocationOnScreen(rect1)
        getLocationOnScreen(rect2)

        canvasX = rect1[0] - rect2[0]
        canvasY = rect1[1] - rect2[1]
        targetWidth = targetView.width
        targetHeight = targetView.height

        // Ending a running animation jumps it to its final value, so its completion branch runs
        // before the reverse run starts.
        if (anim.isStarted) {
            anim.end()
        }
        anim.setFloatValues(1f, 0f)
        anim.start()
    }

    fun openBook(container: ViewGroup?, targetView: View?, cb: (() -> Unit)?) {
        if (container == null || targetView == null) {
            return
        }
        val rect1 = IntArray(2)
        val rect2 = IntArray(2)
        targetView.getLocationOnScreen(rect1)
        getLocationOnScreen(rect2)

        canvasX = rect1[0] - rect2[0]
        canvasY = rect1[1] - rect2[1]
        targetWidth = targetView.width
        targetHeight = targetView.height

        // The view fills the container so it can grow to full size. It is measured against the
        // target after being added.
        container.addView(
            this, ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

        // The target's current pixels are copied through its drawing cache. The copy becomes the
        // cover drawn each frame.
        targetView.isDrawingCacheEnabled = true
        bookCover = Bitmap.createBitmap(targetView.drawingCache)
        targetView.isDrawingCacheEnabled = false
        //获取阅读器背景颜色
        pageThemeColor = ReadThemes.getThemeColor()
        // The paint colour fills the page rectangle behind the cover.
        mPaint.color = pageThemeColor
        if (anim.isStarted) {
            anim.end()
        }
        // The callback is stored before starting, so the final open frame can call it.
        openCallback = cb
        anim.setFloatValues(0f, 1f)
        anim.start()
    }
}
