/*
 * Runs one shared countdown that reports the time left as days, hours, minutes and seconds about
 * once per second. The lazily created singleton holds a single CountDownTimer: each doTimer call
 * cancels any running timer before starting a new one, and closeTime cancels it.
 */
package com.zalratec.hailiangxs.utils

import android.os.CountDownTimer

class CountDownTimerUtil private constructor() {
    // 定时器
    private var timer: CountDownTimer? = null

    /**
     * 开始倒计时
     *
     * @param time 倒计时时长（毫秒）
     * @param callBack 回调函数
     *
     * callBack: TimerCallBack = onTick: (Long,Long,Long,Long)->Unit 时钟走动回调
     *
     *                           onFinish: ()->Unit 时钟结束回调
     * */
    fun doTimer(time: Long, callBack: TimerCallBack?) {
        timer?.takeIf { it != null }?.apply {
            cancel()
        }
        this.timer = object : CountDownTimer(time, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division drops the sub-second part, so 90500 ms becomes 90 seconds, then
                // 0 days, 0 hours, 1 minute and 30 seconds.
                val second = millisUntilFinished / 1000L
                val day = second / (24L * 60L * 60L)
                val hour = (second - day * 24L * 60L * 60L) / (60L * 60L)
                val minute = (second - day * 24L * 60L * 60L - hour * 60L * 60L) / 60L
                val second1 =
                    second - day * 24L * 60L * 60L - hour * 60L * 60L - minute * 60L
                callBack?.onTick(day, hour, minute, second1)
            }

            override fun onFinish() {
                callBack?.onFinish()
            }
        }
        timer.takeIf { it != null }?.apply {
            start()
        }
    }

    // 手动结束定时器
    fun closeTime() {
        // After cancel, the timer sends no further ticks and no onFinish.
        this.timer?.cancel()
    }

    interface TimerCallBack {
        fun onTick(day: Long, hour: Long, minute: Long, second: Long)
        fun onFinish()
    }

    companion object {
        val instance: CountDownTimerUtil by lazy { CountDownTimerUtil() }
    }

}
