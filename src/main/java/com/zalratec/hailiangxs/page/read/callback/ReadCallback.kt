/*
 * Declares the listener through which the reader reports page, chapter, menu, settings, loading,
 * touch and ad events. No method has a default body, so an implementer must supply every one,
 * including the ad hooks that carry nullable ad objects and either a price or a screen rectangle.
 */
package com.zalratec.hailiangxs.page.read.callback

import android.graphics.RectF
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.qq.e.ads.nativ.NativeExpressADView
import com.zalratec.hailiangxs.bean.ShiYuAdResp

interface ReadCallback {

    fun onPageReady()

    fun onStateChanged(state: Int)

    /**
     * Both the ad and its rectangle may be null, so implementers must handle either being absent.
     */
    fun onFeedAdShown(ad: TTFeedAd?, r: RectF?)

    fun onFeedAdRendered(ad: TTFeedAd?, view: TTNativeExpressAd?, price: Int)

    fun onExpressAdShown(view: NativeExpressADView?, price: Int)

    fun onAdShown(ad: ShiYuAdResp?, price: Int)

    fun onAdClicked(ad: ShiYuAdResp?, r: RectF?)

    fun onLoadingChanged(loading: Boolean)

    fun onChapterLoaded()

    fun onPageChanged(v: Int)

    fun onChapterStart()

    fun onReadFinished()

    fun onMenuShown()

    fun onMenuHidden()

    fun onBookOpened()

    fun onBookClosed()

    fun onNextChapter()

    fun onPrevChapter()

    fun onSettingsOpened()

    fun onSettingsClosed()

    fun showLoading()

    fun hideLoading()

    /**
     * A turn that did not happen: 1 no next page, 2 no previous page, 3 the chapter is loading.
     */
    fun onTurnPageFailed(code: Int)

    fun onTouchStart()
}
