/*
 * Loads one template ad from the TTAdSdk for a slot code and shows it in a caller-supplied
 * FrameLayout. loadExpressAd clears the container, sizes the request to the screen width in dp and
 * a fixed height, and asks for a single ad. The load callback passes the first ad to
 * bindAdListener and then calls render. Only onRenderSuccess puts the rendered view into the
 * container. loadLoadStartTime is shared by all loads on this singleton and is stamped just before
 * render, so the render callbacks can log elapsed time.
 */
package com.zalratec.hailiangxs.page.videoad

import android.app.Activity
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ScreenUtils
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTNativeExpressAd

object ExpressAdLoader {
    /**
     * Each successful load overwrites this, so with overlapping loads the logged durations count
     * from the latest render call.
     */
    private var loadLoadStartTime = 0L
    private var downloadShown = false

    /**
     * Called from onNativeExpressAdLoad before render, so these callbacks are in place when
     * rendering completes.
     */
    private fun bindAdListener(ad: TTNativeExpressAd, layout: FrameLayout) {
        ad.setExpressInteractionListener(object : TTNativeExpressAd.ExpressAdInteractionListener {
            override fun onAdClicked(view: View, i: Int) {
                LogUtils.e("广告被点击")
            }

            override fun onAdShow(view: View, i: Int) {
                LogUtils.e("广告展示")
            }

            override fun onRenderFail(view: View, msg: String, i: Int) {
                Log.e(
                    "ExpressView",
                    "render fail:" + (System.currentTimeMillis() - loadLoadStartTime)
                )
                LogUtils.e(msg + " code:" + i)
            }

            override fun onRenderSuccess(view: View, f: Float, f1: Float) {
                Log.e(
                    "ExpressView",
                    "render suc:" + (System.currentTimeMillis() - loadLoadStartTime)
                )
                LogUtils.e("渲染成功", f, f1)
                //返回view的宽高 单位 dp
                view.setPadding(-20, 0, -20, 0)
                // Clearing first keeps the container holding only this ad view, even if an earlier
                // load had already filled it.
                layout.removeAllViews()
                layout.addView(view)
            }
        })
        // Only ads whose interaction type is download get a download listener; other ads return
        // here.
        if (ad.interactionType != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) return
        ad.setDownloadListener(AdDownloadListener())
    }

    public fun loadExpressAd(frameLayout: FrameLayout, context: Activity, codeId: String) {
        frameLayout.removeAllViews()
        // Screen px divided by density gives dp: 1080 px at density 3.0 gives 360 dp, and toInt
        // drops any fraction.
        var width = (ScreenUtils.getScreenWidth() / context.resources.displayMetrics.density).toInt()

        // Height is a fixed 200 dp while width is ScreenUtils.getScreenWidth() converted to dp; both are passed as the expected
        // template size.
        var height = 200
        LogUtils.e(width, height)

        TTAdSdk.getAdManager().requestPermissionIfNecessary(context)

        var mTTAd: TTNativeExpressAd? = null
        val adSlot: AdSlot = AdSlot.Builder()//模板广告需要设置期望的大小,单位dp
            .setCodeId(codeId)
            .setSupportDeepLink(true)
            .setAdCount(1) //请求广告数量为1
            .setExpressViewAcceptedSize(
                width.toFloat(),
                height.toFloat()
            ) //期望模板广告view的size,单位dp
            .setImageAcceptedSize(320, 160)
            .build()
        //请求广告，设置请求结果回调监听
        TTAdSdk.getAdManager().createAdNative(context).loadNativeExpressAd(
            adSlot,
            object : TTAdNative.NativeExpressAdListener {
                override fun onError(i: Int, message: String) {
                    // A failed load leaves the container empty.
                    frameLayout.removeAllViews()
                    LogUtils.e(i, message)
                }

                override fun onNativeExpressAdLoad(list: MutableList<TTNativeExpressAd>?) {
                    // A null or empty result ends the load with nothing shown.
                    if (list == null || list.isEmpty()) {
                        return
                    }
                    mTTAd = list.get(0)
                    bindAdListener(mTTAd!!, frameLayout)

                    // Stamped right before render, so the render callbacks measure render time
                    // only.
                    loadLoadStartTime = System.currentTimeMillis()

                    mTTAd?.render()
                }
            })
        mTTAd?.showInteractionExpressAd(context)
        mTTAd = null
    }
}
