/*
 * Listens to one express ad: clicks, shows and render failures are only logged. On a successful
 * render, the view is captured as a bitmap at the reported width and height, and the bitmap is
 * queued together with the ad in AdManager2.mainisFeedList.
 */
package com.zalratec.hailiangxs.config

import android.view.View
import app.util.ViewCapture
import com.blankj.utilcode.util.LogUtils
import com.bytedance.sdk.openadsdk.TTNativeExpressAd

class ExpressAdListener(private val ad: TTNativeExpressAd) : TTNativeExpressAd.ExpressAdInteractionListener {
    override fun onAdClicked(view: View, type: Int) {
        LogUtils.e("广告被点击")
    }

    override fun onAdShow(view: View, type: Int) {
        LogUtils.e("var1onAdShow广告展示")
    }

    override fun onRenderFail(view: View, msg: String, code: Int) {
        LogUtils.e("bindAdListener(ad: TTNativeExpressAd)渲染失败:")
    }

    override fun onRenderSuccess(view: View, width: Float, height: Float) {
        LogUtils.e("bindAdListener(ad: TTNativeExpressAd)渲染成功")
        // Snapshot the rendered express view so it can be reused as a cached bitmap ad
        val bitmap = ViewCapture.capture(view, width.toInt(), height.toInt())
        // A capture that returns null adds nothing to the list.
        if (bitmap != null) {
            AdManager2.mainisFeedList.add(AdManager2.MainisCachedAd(ad, null, bitmap))
        }

    }

}
