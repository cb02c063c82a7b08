/*
 * Layers a PrizeProgressView, a profit image and a hidden coin text, and drives the progress with
 * a Handler that ticks every 100 ms across a 20000 ms period. lauchTimer sends the first tick, and
 * the handler then reschedules itself until a quarter mark, where it clears timerRunning and waits
 * for setTouch to send the next tick. While adsReady is set, the progress is pinned at full, and
 * touches and visibility changes are ignored. Login state decides whether the last quarter
 * finishes and the cycle restarts.
 */
package com.zalratec.hailiangxs.commonViews.readprofit

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SizeUtils
import com.zalratec.hailiangxs.MainApplication
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.config.UserManager
import com.zalratec.hailiangxs.utils.imageloader.ImgLoader

class ReadProfitView :FrameLayout{
    /**
     * Used both as the step added to currentTime on each tick and as the message code sent to the
     * handler.
     */
    val timeUnit = 100
    val timePeriod = 20000
    var minehandler: MineHandler
    /**
     * Starts true so the first tick after lauchTimer advances; the handler clears it at each pause
     * point and setTouch sets it again.
     */
    var timerRunning = true
    var currentTime = 0
    var progressView : PrizeProgressView
    var profitImg : ImageView
    var coinText : TextView
    /**
     * Set when a logged-out user reaches the full period; the next setTouch turns it into a
     * stopped timer, which then stays stopped because of the login check below.
     */
    var checkComplePause = false
    var deltaIntegral = 0
    var lauchSuccess = false

    constructor(context: Context?) : this(context,null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context,attrs,0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        progressView = PrizeProgressView(context)
        val llP = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        llP.gravity = Gravity.CENTER
        progressView.setLayoutParams(llP)
        addView(progressView)

        profitImg = ImageView(context)
        val llP1 = LayoutParams(SizeUtils.dp2px(24f), SizeUtils.dp2px(24f))
        llP1.gravity = Gravity.CENTER
        profitImg.setLayoutParams(llP1)
        addView(profitImg)
        ImgLoader.loadResImg(profitImg,R.mipmap.gif_profit)

        coinText = TextView(context)
        coinText.setTextColor(Color.parseColor("#FF0000"))
        coinText.setTextSize(SizeUtils.sp2px(2.5f).toFloat())
        val llP2 = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        llP2.gravity = Gravity.CENTER
        coinText.setLayoutParams(llP2)
        coinText.visibility = View.GONE
        addView(coinText)

        minehandler = MineHandler()
        if (MainApplication.getInstance().adsReady) {
            progressView.setProgress(1f);
        }
    }

    public fun lauchTimer(){
        if (!lauchSuccess){
            // The first tick comes 2000 ms later; lauchSuccess keeps repeat calls from starting
            // extra tick chains.
            minehandler.sendEmptyMessageDelayed(timeUnit, 2000)
            lauchSuccess = true
        }
    }

    public fun setTouch() {
        if (MainApplication.getInstance().adsReady) {
            return
        }
        if (!NetworkUtils.isConnected()) {
            return
        }
        if (checkComplePause) {
            timerRunning = false
            checkComplePause = false
        }
        // Only a paused timer is resumed; while ticks are already chained, a touch adds none, so
        // the rate stays at one tick per 100 ms.
        if (!timerRunning) {
            //如果没有登录，直接停在此处，
            if (!UserManager.isLogin() && currentTime == timePeriod) {
                return
            }
            timerRunning = true
            minehandler.sendEmptyMessageDelayed(timeUnit, 100L)
        }
    }

    /**
     * While adsReady is set, visibility requests are dropped and the view keeps its current state.
     */
    override fun setVisibility(visibility: Int) {
        if (!MainApplication.getInstance().adsReady) {
            super.setVisibility(visibility)
        }
    }

    private fun lauchAnim( lauch:Boolean) {
        profitImg.setVisibility(if (lauch) View.GONE else View.VISIBLE)
        coinText.setVisibility(if (lauch) View.VISIBLE else View.GONE)
    }

    fun getReadReward(){
    }

    @SuppressLint("HandlerLeak")
    inner class MineHandler :Handler(){
        @SuppressLint("MissingSuperCall")
        override fun dispatchMessage(msg: Message?) {
            super.dispatchMessage(msg)

            if (MainApplication.getInstance().adsReady) {
                progressView.setProgress(1f)
                return
            }
            if (!timerRunning) {
                return
            }
            // A finished cycle restarts from zero, so the next tick gives currentTime 100 and
            // progress 0.005.
            if (currentTime == timePeriod) {
                currentTime =0
            }
            currentTime += timeUnit
            // For example, 5000 / 20000 gives 0.25 at the first pause, reached after 50 ticks.
            val progress = currentTime.toFloat() / timePeriod
            progressView.setProgress(progress);
            // The timer stops at each quarter of the period and waits for the next touch
            if (currentTime == timePeriod/4 || currentTime == timePeriod*2/4 ){
                timerRunning = false
            } else if (currentTime == 3 * timePeriod / 4) {
                timerRunning = false
                if (UserManager.isLogin()){
                    getReadReward()
                }
            } else if (currentTime == timePeriod) {
                // A logged-out user stays at full progress with no coin animation, and
                // timerRunning stays true until setTouch consumes checkComplePause.
                if (!UserManager.isLogin()) {
                    checkComplePause = true;
                    return
                }
                lauchAnim(true)
                // The coin text shows for 1500 ms, and then the image returns and progress is
                // drawn empty. currentTime stays 20000 until the next touch's tick resets it.
                postDelayed(Runnable {
                    timerRunning = false
                    lauchAnim(false)
                    progressView.setProgress(0f)
                }, 1500);
            } else {
                // Any other value chains the next tick 100 ms later.
                minehandler.sendEmptyMessageDelayed(timeUnit, 100)
            }
        }
    }
}
