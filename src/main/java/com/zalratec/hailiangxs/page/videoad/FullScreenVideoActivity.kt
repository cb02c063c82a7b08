package com.zalratec.hailiangxs.page.videoad

import android.content.Context
import android.content.Intent
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.utils.FunUtils
import com.zalratec.hailiangxs.utils.ToastUtils

/**
 * Plays a full-screen video of the scene's ad position and closes with it. Played to its end it
 * earns what a reward video does (RewardVideoActivity.reward).
 */
class FullScreenVideoActivity : BaseActivity() {

    companion object {
        private const val TAG = "TAG"
        private const val BOOK_ID = "BOOK_ID"

        fun start(context: Context, tag: String, bookId: Int) {
            context.startActivity(Intent(context, FullScreenVideoActivity::class.java).putExtra(TAG, tag).putExtra(BOOK_ID, bookId))
        }
    }

    private var tag: String? = null
    private var complete = false

    override fun getLayoutId(): Int = R.layout.activity_video_ad

    override fun getPageName(): String = "全屏视频页面"

    override fun configViews() {
        tag = intent.getStringExtra(TAG)
    }

    override fun initDatas() {
        val slot = AdSlot.Builder().setCodeId(FunUtils.getAdCodeId(RewardVideoActivity.posOf(tag))).setSupportDeepLink(true).setAdCount(1).build()
        TTAdSdk.getAdManager().createAdNative(this).loadFullScreenVideoAd(slot, object : TTAdNative.FullScreenVideoAdListener {
            override fun onError(code: Int, message: String?) {
                ToastUtils.showShort("视频加载失败，请稍后再试")
                finish()
            }

            override fun onFullScreenVideoAdLoad(ad: TTFullScreenVideoAd) {
                ad.setFullScreenVideoAdInteractionListener(object : TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
                    override fun onAdShow() {
                    }

                    override fun onAdClose() {
                        finish()
                    }

                    override fun onVideoComplete() {
                        if (!complete) {
                            complete = true
                            RewardVideoActivity.reward(tag)
                        }
                    }

                    override fun onSkippedVideo() {
                    }
                })
                ad.showFullScreenVideoAd(this@FullScreenVideoActivity)
            }
        })
    }
}
