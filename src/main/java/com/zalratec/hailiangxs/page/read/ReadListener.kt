package com.zalratec.hailiangxs.page.read

import android.graphics.RectF
import android.view.View
import android.widget.FrameLayout
import android.widget.SeekBar
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.qq.e.ads.nativ.NativeExpressADView
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.bean.ReadEvent
import com.zalratec.hailiangxs.bean.ShiYuAdResp
import com.zalratec.hailiangxs.page.read.callback.ReadCallback
import com.zalratec.hailiangxs.page.read.pageloader.PageLoader
import com.zalratec.hailiangxs.utils.ToastUtils
import org.greenrobot.eventbus.EventBus

/**
 * The reader page's answers to its read view and engine: loading dialog, load failure, menu
 * toggling on a middle tap, the chapter-end video notice, the current chapter when pages cross
 * into another chapter, and the end of the book.
 */
class ReadListener(private val activity: ReadActivity) : ReadCallback {

    private fun toggleReadBar() {
        // The page frame's click toggles the read bar (set up in configViews).
        activity.findViewById<FrameLayout>(R.id.flReadWidget)?.performClick()
    }

    private fun showBookEnd() {
        // The next-chapter button shows "no next chapter" and the read-more dialog at the end.
        activity.findViewById<View>(R.id.down_upchapter)?.performClick()
    }

    private fun chapterMoved(delta: Int) {
        activity.currentChapter += delta
        activity.findViewById<SeekBar>(R.id.chapter_seekbar)?.progress = activity.currentChapter
        EventBus.getDefault().post(ReadEvent(3, activity.currentChapter))
    }

    override fun onPageReady() {
        activity.findViewById<View>(R.id.llLoadFail)?.visibility = View.GONE
    }

    override fun onStateChanged(state: Int) {
        if (state == PageLoader.STATE_FAILED) {
            activity.findViewById<View>(R.id.llLoadFail)?.visibility = View.VISIBLE
        }
    }

    override fun onFeedAdShown(ad: TTFeedAd?, r: RectF?) {
    }

    override fun onFeedAdRendered(ad: TTFeedAd?, view: TTNativeExpressAd?, price: Int) {
    }

    override fun onExpressAdShown(view: NativeExpressADView?, price: Int) {
    }

    override fun onAdShown(ad: ShiYuAdResp?, price: Int) {
    }

    override fun onAdClicked(ad: ShiYuAdResp?, r: RectF?) {
    }

    /** The views report the direction of a turn about to happen (true = next). */
    override fun onLoadingChanged(loading: Boolean) {
        activity.showLoadVideo(loading)
    }

    override fun onChapterLoaded() {
    }

    /** No page to turn to: v is the current page index (0 at the start of the book). */
    override fun onPageChanged(v: Int) {
        if (v == 0 && activity.currentChapter <= 1) {
            ToastUtils.showShort("已经是第一页了")
        } else {
            showBookEnd()
        }
    }

    /** A touch while page turns wait (VIP overlay or video notice): open the menu instead. */
    override fun onChapterStart() {
        toggleReadBar()
    }

    override fun onReadFinished() {
        showBookEnd()
    }

    override fun onMenuShown() {
    }

    override fun onMenuHidden() {
    }

    override fun onBookOpened() {
        toggleReadBar()
    }

    override fun onBookClosed() {
    }

    override fun onNextChapter() {
        chapterMoved(1)
    }

    override fun onPrevChapter() {
        chapterMoved(-1)
    }

    override fun onSettingsOpened() {
    }

    /** A tap on the middle of the page. */
    override fun onSettingsClosed() {
        toggleReadBar()
    }

    override fun showLoading() {
        activity.showLoadingDialog()
    }

    override fun hideLoading() {
        activity.dismissLoadingDialog()
    }

    override fun onTurnPageFailed(code: Int) {
        when (code) {
            PageLoader.TURN_NO_NEXT -> showBookEnd()
            PageLoader.TURN_NO_PREV -> ToastUtils.showShort("已经是第一页了")
            else -> ToastUtils.showShort("正在加载，请稍候")
        }
    }

    override fun onTouchStart() {
    }
}
