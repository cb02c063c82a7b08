/*
 * Draws three filled, layered sine waves in one colour that drift sideways. The constructor reads
 * the colour and the wavelength factor from attributes and sets up paints with falling alpha.
 * onLayout derives the amplitude and angular step from the view size. A self-reposting runnable
 * advances each wave's phase, rebuilds the paths in calculatePath and invalidates, so onDraw only
 * paints the stored paths. Window visibility starts or stops that loop, and until onLayout runs,
 * maxRight is zero and each path holds only its edge points.
 */
package com.zalratec.hailiangxs.commonViews

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import com.zalratec.hailiangxs.R

class WaveView
@JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {
    private val DEFAULT_WAVE_COLOR = -0x1
    private val DEFAULT_WAVE_HEIGHT = 80
    private val DEFAULT_WAVE_LENGTH_MULTIPLE = 0.7f

    private var waveColor = DEFAULT_WAVE_COLOR
    private var waveHeight = DEFAULT_WAVE_HEIGHT
    private var waveLengthMultiple = DEFAULT_WAVE_LENGTH_MULTIPLE


    private val firstWavePath = Path()
    private val twoWavePath = Path()
    private val threeWavePath = Path()
    private val firstWavePaint = Paint()
    private val twoWavePaint = Paint()
    private val threeWavePaint = Paint()

    private val WaveHz = 0.05f
    private var firstOffset = 0f
    // The phases start apart so the three waves don't line up, and each one grows by WaveHz every
    // frame.
    private var twoOffset = 1f
    private var threeOffset = 3f
    private var maxRight = 0
    private var omega = 0.0
    private val PI2 = 8.79645943005142
    private var mRefreshProgressRunnable: RefreshProgressRunnable? = null
    init {
        // Attributes are read by index, so index 0 must stay the colour and index 1 the wavelength
        // factor in the styleable's order.
        val array = context.obtainStyledAttributes(attrs, R.styleable.WaveView)
        waveColor = array.getColor(0, DEFAULT_WAVE_COLOR)
        waveLengthMultiple = array.getFloat(1, DEFAULT_WAVE_LENGTH_MULTIPLE)
        array.recycle()
        init()
    }

    /**
     * Main loop.
     */
    private inner class RefreshProgressRunnable : Runnable {
        override fun run() {
            synchronized(this@WaveView) {
                calculatePath()
                invalidate()

                // Reposting at the end gives one frame every 70 ms until removeCallbacks cancels
                // it. Each tick raises every phase, which shifts the curves left.
                postDelayed(this, 70L)
            }
        }
    }

    private fun calculatePath() {
        firstWavePath.reset()
        twoWavePath.reset()
        threeWavePath.reset()
        getWaveOffset()
        // 第一个正弦波，采样频率使用20间隔，即x轴每增加20像素就执行一次sin函数
        // 默认使用精度大一些的，第二个和第三个正弦波使用虚化的画笔和不同的初相位移
        var f1: Float;
        var f2 = 0f;
        // Each path starts and ends at or near the bottom edge, so the closed fill covers
        // everything under the curve.
        firstWavePath.moveTo(0f, (height + 1).toFloat())
        while (f2 <= maxRight) {
            // y = waveHeight·(1 + sin). With height 280 (waveHeight 100) the first wave spans y 0
            // to 200, and the 0.8 and 0.6 factors below narrow the others to 20–180 and 40–160.
            f1 = (waveHeight + waveHeight * Math.sin(omega * f2 + firstOffset)).toFloat()
            firstWavePath.lineTo(f2, f1)
            // With width 400 and stepSize 20 the loop samples x = 0, 20 … 400, which gives 21
            // points joined by straight lines.
            f2 += stepSize
        }
        firstWavePath.lineTo(width.toFloat(), (height + 1).toFloat())

        // 第二个正弦波
        twoWavePath.moveTo(0f, height.toFloat())
        f2 = 0f
        while (f2 <= maxRight) {
            f1 = (waveHeight + waveHeight * 0.8 * Math.sin(omega * f2 + twoOffset)).toFloat()
            twoWavePath.lineTo(f2, f1)
            f2 += stepSize
        }
        twoWavePath.lineTo(width.toFloat(), height.toFloat())
        // 第三个正弦波动
        threeWavePath.moveTo(0f, (waveHeight * 2.8).toInt().toFloat())
        f2 = 0f
        while (f2 <= maxRight) {
            f1 = (waveHeight + waveHeight * 0.6 * Math.sin(omega * f2 + threeOffset)).toFloat()
            threeWavePath.lineTo(f2, f1)
            f2 += stepSize
        }
        threeWavePath.lineTo(width.toFloat(), (waveHeight * 2.8).toInt().toFloat())
    }

    // 初始化画笔
    private fun init() {
        firstWavePaint.color = waveColor
        firstWavePaint.style = Paint.Style.FILL
        firstWavePaint.isAntiAlias = true
        twoWavePaint.color = waveColor
        // Lower alpha on the later-drawn second and third layers lets the first wave show through
        // them.
        twoWavePaint.alpha = 140
        twoWavePaint.style = Paint.Style.FILL
        twoWavePaint.isAntiAlias = true
        threeWavePaint.color = waveColor
        threeWavePaint.alpha = 40
        threeWavePaint.style = Paint.Style.FILL
        threeWavePaint.isAntiAlias = true
    }

    // 计算波动偏移值（横坐标）
    private fun getWaveOffset() {
        if (firstOffset > Float.MAX_VALUE) {
            firstOffset = 0f
        } else {
            firstOffset += WaveHz
        }

        if (twoOffset > Float.MAX_VALUE) {
            twoOffset = 0f
        } else {
            twoOffset += WaveHz
        }

        if (threeOffset > Float.MAX_VALUE) {
            threeOffset = 0f
        } else {
            threeOffset += WaveHz
        }

    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawPath(firstWavePath, firstWavePaint)
        canvas.drawPath(twoWavePath, twoWavePaint)
        canvas.drawPath(threeWavePath, threeWavePaint)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        maxRight = width
        // The amplitude is height/2.8, so the curve's lowest point, 2·waveHeight, stays above the
        // bottom edge.
        waveHeight = (height / 2.8).toInt()
        // omega scales with 1/width, so the number of periods across the view depends only on
        // waveLengthMultiple, not on the width.
        omega = PI2 / width * waveLengthMultiple
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        if(View.GONE == visibility) {
            removeCallbacks(mRefreshProgressRunnable)
        }else{
            // Removing the old runnable before posting a new one keeps a single refresh chain, and
            // two chains would double the frame rate.
            removeCallbacks(mRefreshProgressRunnable)
            mRefreshProgressRunnable = RefreshProgressRunnable()
            post(mRefreshProgressRunnable)
        }
    }

    // This uses the same start and stop logic as the window callback, but it stops only when the
    // argument equals 1.
    fun onVisibilityChanged(visibility: Int){
        if(1 == visibility) {
            removeCallbacks(mRefreshProgressRunnable)
        }else{
            removeCallbacks(mRefreshProgressRunnable)
            mRefreshProgressRunnable = RefreshProgressRunnable()
            post(mRefreshProgressRunnable)
        }
    }

    companion object {
        private var stepSize: Float = 20.0f
    }
}
