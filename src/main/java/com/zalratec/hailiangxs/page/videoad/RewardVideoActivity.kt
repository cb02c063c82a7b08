package com.zalratec.hailiangxs.page.videoad

import android.content.Context
import android.content.Intent
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.MainApplication
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.api.BookApi
import com.zalratec.hailiangxs.bean.FreeTimeResp
import com.zalratec.hailiangxs.bean.ListenBookEvent
import com.zalratec.hailiangxs.bean.RewardVideoEvent
import com.zalratec.hailiangxs.net.LoggingSubscriber
import com.zalratec.hailiangxs.utils.FunUtils
import com.zalratec.hailiangxs.utils.ToastUtils
import org.greenrobot.eventbus.EventBus

/**
 * Plays a reward video of the scene's ad position and closes with it. A video watched to its
 * reward posts RewardVideoEvent(true) (and, for "listenBook", ListenBookEvent, which starts
 * listening) and takes the ad-free time the server now grants.
 */
class RewardVideoActivity : BaseActivity() {

    companion object {
        private const val TAG = "TAG"
        private const val BOOK_ID = "BOOK_ID"

        fun start(context: Context, tag: String, bookId: Int) {
            context.startActivity(Intent(context, RewardVideoActivity::class.java).putExtra(TAG, tag).putExtra(BOOK_ID, bookId))
        }

        /** The ad position of a scene (AdPostion). */
        fun posOf(tag: String?): String = when (tag) {
            "chapterShow" -> "pos_25"
            "listenBook" -> "pos_15"
            "readRest" -> "pos_16"
            "chapterCache" -> "pos_17"
            "withdraw" -> "pos_21"
            "newVipShow" -> "pos_26"
            else -> "pos_19"
        }

        /** What a watched video earns: the scene's event, RewardVideoEvent(true), the server's ad-free time. */
        fun reward(tag: String?) {
            if (tag == "listenBook") EventBus.getDefault().post(ListenBookEvent())
            EventBus.getDefault().post(RewardVideoEvent(true))
            BookApi.getInstance().getFreeTime().subscribe(object : LoggingSubscriber<FreeTimeResp>() {
                override fun onSuccess(resp: FreeTimeResp?) {
                    super.onSuccess(resp)
                    val time = resp?.result?.free_time ?: 0L
                    if (FunUtils.isSuccess(resp?.code) && time > 0) {
                        MainApplication.getInstance().freeTimeRemaining = time
                    }
                }
            })
        }
    }

    private var tag: String? = null
    private var rewarded = false

    override fun getLayoutId(): Int = R.layout.activity_video_ad

    override fun getPageName(): String = "激励视频页面"

    override fun configViews() {
        tag = intent.getStringExtra(TAG)
    }

    override fun initDatas() {
        val slot = AdSlot.Builder().setCodeId(FunUtils.getAdCodeId(posOf(tag))).setSupportDeepLink(true).setAdCount(1).build()
        TTAdSdk.getAdManager().createAdNative(this).loadRewardVideoAd(slot, object : TTAdNative.RewardVideoAdListener {
            override fun onError(code: Int, message: String?) {
                ToastUtils.showShort("视频加载失败，请稍后再试")
                finish()
            }

            override fun onRewardVideoAdLoad(ad: TTRewardVideoAd) {
                ad.setRewardAdInteractionListener(RewardListener())
                ad.showRewardVideoAd(this@RewardVideoActivity)
            }
        })
    }

    private inner class RewardListener : TTRewardVideoAd.RewardAdInteractionListener {
        override fun onAdShow() {
        }

        override fun onAdClose() {
            finish()
        }

        override fun onVideoComplete() {
        }

        override fun onRewardVerify(rewardVerify: Boolean, rewardAmount: Int, rewardName: String?) {
            if (rewardVerify && !rewarded) {
                rewarded = true
                reward(tag)
            }
        }

        override fun onSkippedVideo() {
            ToastUtils.showShort("完整观看视频才能获得奖励")
        }
    }
}
