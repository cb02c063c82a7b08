/*
 * Runs a shake-to-win screen driven by the accelerometer. configViews prepares the sensor manager,
 * the listener, an endlessly rotating animator for iv_center and a sound player, and onResume and
 * onPause then register and unregister the listener. When any axis goes past the threshold while
 * isShake is false, the listener locks out further shakes, plays the sound, shows loading and
 * requests a gift. A success code opens ShakeResultDialog, while an error or a failure code
 * unlocks shaking again. The @Subscribe handlers let outside events clear the background or flash
 * it for a win.
 */
package com.jalvozo.littlelucky.shake

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.media.MediaPlayer
import android.os.Handler
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.LinearInterpolator

import com.app.reader.ppxs.R
import com.blankj.utilcode.util.LogUtils
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.MainApplication
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.IsShakeEvent
import com.zalratec.hailiangxs.bean.ShakeResp
import com.zalratec.hailiangxs.bean.ShakeSuccessEvent
import com.zalratec.hailiangxs.commonViews.TitleView
import com.zalratec.hailiangxs.config.AppCache
import com.zalratec.hailiangxs.widget.dialog.ShakeResultDialog
import com.zalratec.hailiangxs.net.LoggingSubscriber
import com.zalratec.hailiangxs.utils.DebugLog
import com.zalratec.hailiangxs.utils.DialogUtils
import com.zalratec.hailiangxs.utils.FunUtils
import com.zalratec.hailiangxs.utils.ToastUtils

import kotlinx.android.synthetic.main.activity_shake.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ShakeActivity : BaseActivity(){

    /**
     * Assigned in configViews, and onResume and onPause dereference it with !!, so configViews
     * must run before the activity first resumes.
     */
    private var sensorManager: SensorManager? = null
    private var shakeListener: ShakeSensorListener? = null
    /**
     * Gate shared by the sensor callback, the network callbacks and the IsShakeEvent handler;
     * while it is true, every sensor event is ignored.
     */
    private var isShake: Boolean = false
    private var anim: ObjectAnimator? = null
    private var player: MediaPlayer? = null
    /**
     * Pre-incremented in showResultDialog, so the first dialog receives 1, the second 2; onStop
     * and onDestroy reset it to 0.
     */
    private var shakeNum = 0

    private fun playSound(context: Context) {
        // Volume is controlled by the mIvVoide toggle, so when muted the clip still plays, only
        // silently.
        player?.start()
    }

    override fun initDatas() {
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun isShake(event: IsShakeEvent){
        // Whatever value the event carries decides whether shaking stays locked, so sending false
        // re-enables detection after a win.
        isShake = event.isShake
        mFrameRoot.setBackgroundColor(Color.TRANSPARENT)
    }

    override fun onDestroy() {
        super.onDestroy()
        player?.release()
        // Nulling after release turns later player?. calls into no-ops instead of calls on a
        // released player.
        player = null
        shakeNum = 0
    }

    override fun onPause() {
        // Stops sensor delivery while the screen is not in the foreground, and onResume registers
        // the listener again.
        sensorManager!!.unregisterListener(shakeListener)
        super.onPause()
    }

    override fun onResume() {
        // SENSOR_DELAY_FASTEST asks for the highest event rate, so onSensorChanged runs very often
        // while unlocked.
        sensorManager!!.registerListener(shakeListener,sensorManager!!.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) ,SensorManager.SENSOR_DELAY_FASTEST)
        super.onResume()
    }

    override fun onStop() {
        super.onStop()
        shakeNum = 0
    }


    /**
     * 中奖
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun successShake(event: ShakeSuccessEvent){
        val alphaAnimation = AlphaAnimation(1f, 0f)
        alphaAnimation.duration = 300
        alphaAnimation.interpolator = LinearInterpolator()
        // With REVERSE and 3 repeats the view fades 1→0→1→0→1 over 4 × 300 ms = 1200 ms, ending
        // fully opaque.
        alphaAnimation.repeatCount = 3
        alphaAnimation.repeatMode = Animation.REVERSE
        mFrameRoot.startAnimation(alphaAnimation)
        // The gift background is set at once and shows through the flashing; the IsShakeEvent
        // handler clears it back to transparent.
        mFrameRoot.setBackgroundResource(R.drawable.shake_gift_back)
    }


    /**
     * 设置加速度感应监听器
     */
    private inner class ShakeSensorListener: SensorEventListener {
        override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
        }

        override fun onSensorChanged(event: SensorEvent) {
            // Locked state skips both the animation restart and the threshold check.
            if (isShake){
                return
            }else{
                DebugLog.error("播放声音onSensorChanged")
                // Starts or restarts the rotation on each unlocked event, so the icon keeps
                // swinging while the user is not yet past the threshold.
                anim!!.start()
                //获得x,y,z坐标
                val x = Math.abs(event.values[0])
                val y = Math.abs(event.values[1])
                // Absolute values make direction irrelevant: a reading of x = -31 becomes 31,
                // which is above 29 and counts as a shake.
                val z = Math.abs(event.values[2])

                //幅度超过阈值，视为摇了一次
                if (x > 29 || y > 29 || z > 29) {
                    // Set before the request so that events arriving while it is in flight return
                    // early at the gate.
                    isShake = true
                    playSound(this@ShakeActivity)
                    showLoadingDialog()
                    mFrameRoot.setBackgroundColor(Color.TRANSPARENT)
                    // The request result is handled only through these overridden subscriber
                    // callbacks.
                    BookApiClient.getReleaseInstance().getGiftById(4).subscribe(object : LoggingSubscriber<ShakeResp>() {
                        override fun onError(e: Throwable?) {
                            super.onError(e)
                            LogUtils.e(e)
                            ToastUtils.showLong("网络不佳，请稍后再试")
                            // The error path and a non-success code re-enable shaking. On a
                            // successful result isShake stays true until an IsShakeEvent arrives.
                            isShake = false
                        }

                        override fun onSuccess(t: ShakeResp?) {
                            super.onSuccess(t)
                            if (FunUtils.CodeChecker.isSuccess(t?.code)) {
                                // isShake stays true here, so no new shake is taken while the
                                // result dialog is up.
                                showResultDialog(t?.result)
                            } else {
                                ToastUtils.showLong(t?.message)
                                isShake = false
                            }
                        }
                        override fun onResult(success: Boolean, result: ShakeResp?, throwable: Throwable?) {
                            super.onResult(success, result, throwable)
                            // The loading dialog is closed from onResult, which receives the
                            // success flag, the result and the throwable together.
                            dismissLoadingDialog()
                        }
                    })
                    // Stops the rotation 1 s after the shake, whatever the response; the next
                    // unlocked sensor event starts it again at anim!!.start().
                    Handler().postDelayed({ anim!!.cancel() },1000)
                }
            }
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_shake
    }

    /**
     * 显示中奖结果的弹窗
     */
    private fun showResultDialog(result: ShakeResp.ShakeBean?){
        // Passes the current isShake, which is true on this path, together with the incremented
        // count.
        ShakeResultDialog(this,isShake, ++shakeNum,result).show()
    }

    override fun getPageName(): String = "摇一摇"

    override fun configViews() {
        mTitleView.setOnClickLeftListener(object : TitleView.OnClickLeftListener {
            override fun onClick() {
                finish()
            }
        })

        mTitleView.setOnClickRightListener(object : TitleView.ClickRightListener {
            override fun onClick() {
                DialogUtils.showShareDialog(this@ShakeActivity,"","","", AppCache.getShareImg())
                MainApplication.getInstance().trackEventWithValue("摇一摇", "分享点击")
            }
        })


        //获取读取传感器服务
        sensorManager = getSystemService(Activity.SENSOR_SERVICE) as SensorManager
        //初始化监听器
        shakeListener = ShakeSensorListener()
        // Keyframes swing 0° → 45° → -30° → 0° within each 500 ms cycle; repeatCount -1 is
        // ObjectAnimator.INFINITE, so it runs until cancel().
        anim = ObjectAnimator.ofFloat(iv_center, "rotation", 0f, 45f, -30f, 0f)
        anim!!.duration = 500
        anim!!.repeatCount = -1
        player = MediaPlayer.create(this, R.raw.shake_sound)

        // The tag records which icon is shown, and the click handler compares it to decide which
        // way to toggle.
        mIvVoide.tag = R.drawable.shake_voide_open
        mIvVoide.setOnClickListener{
            if (mIvVoide.tag == R.drawable.shake_voide_open){
                //关闭声音
                mIvVoide.tag = R.drawable.shake_voide_close
                mIvVoide.setImageResource(R.drawable.shake_voide_close)
                // Volume 0 mutes without stopping playback, so playSound needs no separate mute
                // check.
                player?.setVolume(0f,0f)
            }else{
                mIvVoide.tag = R.drawable.shake_voide_open
                mIvVoide.setImageResource(R.drawable.shake_voide_open)
                player?.setVolume(1f,1f)
            }
        }
    }
    companion object {
        fun start(context: Context?){
            val intent = Intent(context, ShakeActivity::class.java)
            context?.startActivity(intent)
            if (context is Activity){
                // The slide transition is applied only when the caller is an Activity; with any
                // other Context the default transition is used.
                context.overridePendingTransition(R.anim.in_from_right,R.anim.stay_300)
            }

        }
    }

}
