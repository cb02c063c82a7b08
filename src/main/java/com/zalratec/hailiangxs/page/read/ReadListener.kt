/*
 * Implements the reader's callback interface by driving ReadActivity's views rather than holding
 * logic of its own. Load failures toggle llLoadFail, menu requests click flReadWidget, and
 * end-of-book cases click the next-chapter button. Chapter moves update currentChapter and the
 * seek bar and post a ReadEvent. Ads on a page are tracked through a single overlay, adSpot, which
 * placeAdSpot swaps inside flReadWidget. A TTFeedAd gets a blank view sized to the rect it was
 * drawn in, and that view takes the ad's click and show reports; an express view is added as it
 * is.
 */
package com.zalratec.hailiangxs.page.read

import android.graphics.RectF
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.SeekBar
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.bytedance.sdk.openadsdk.TTNativeAd
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.qq.e.ads.nativ.NativeExpressADView
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.bean.ReadEvent
import com.zalratec.hailiangxs.bean.ShiYuAdResp
import com.zalratec.hailiangxs.config.AdManager2
import com.zalratec.hailiangxs.utils.StatisticsUtils
import com.zalratec.hailiangxs.page.read.callback.ReadCallback
import com.zalratec.hailiangxs.page.read.pageloader.PageLoader
import com.zalratec.hailiangxs.utils.ToastUtils
import org.greenrobot.eventbus.EventBus

/**
 * The reader page's answers to its read view and engine: loading dialog, load failure, menu
 * toggling on a middle tap, the chapter-end video notice, the current chapter when pages cross
 * into another chapter, the end of the book, and the ads on the pages (their show and click reports).
 */
class ReadListener(private val activity: ReadActivity) : ReadCallback {

    /** The view over the ad of the page shown, which takes the ad SDK's show and click reports. */
    private var adSpot: View? = null

    /**
     * Detaches the previous spot from its parent before storing the new one, so at most one ad
     * overlay is on the page; passing null just clears it.
     */
    private fun placeAdSpot(spot: View?, lp: FrameLayout.LayoutParams?) {
        (adSpot?.parent as? ViewGroup)?.removeView(adSpot)
        adSpot = spot
        if (spot != null) activity.findViewById<FrameLayout>(R.id.flReadWidget)?.addView(spot, lp)
    }

    private fun toggleReadBar() {
        // The page frame's click toggles the read bar (set up in configViews).
        activity.findViewById<FrameLayout>(R.id.flReadWidget)?.performClick()
    }

    private fun showBookEnd() {
        // The next-chapter button shows "no next chapter" and the read-more dialog at the end.
        activity.findViewById<View>(R.id.down_upchapter)?.performClick()
    }

    private fun chapterMoved(delta: Int) {
        // Example: in chapter 5, onNextChapter makes it 6, moves the seek bar to 6 and posts
        // ReadEvent(3, 6).
        activity.currentChapter += delta
        activity.findViewById<SeekBar>(R.id.chapter_seekbar)?.progress = activity.currentChapter
        EventBus.getDefault().post(ReadEvent(3, activity.currentChapter))
    }

    override fun onPageReady() {
        // A ready page hides the failure panel that onStateChanged may have shown.
        activity.findViewById<View>(R.id.llLoadFail)?.visibility = View.GONE
    }

    override fun onStateChanged(state: Int) {
        if (state == PageLoader.STATE_FAILED) {
            activity.findViewById<View>(R.id.llLoadFail)?.visibility = View.VISIBLE
        }
    }

    /** A Pangle feed ad drawn at r on the page (none: null); the chapter-bottom one sits in the page's lower half. */
    override fun onFeedAdShown(ad: TTFeedAd?, r: RectF?) {
        // A null ad or rect removes the old overlay, so a page without a feed ad keeps no leftover
        // click area.
        if (ad == null || r == null) return placeAdSpot(null, null)
        // Example: on a decor view 2000 px tall, a rect with top 1200 lies below 1000 and gets
        // position 9; a rect with top 300 gets 8.
        val pos = if (r.top > activity.window.decorView.height / 2) 9 else 8
        // A blank view with the rect's size and offsets, laid over the spot where the page drew
        // the ad, serves as the ad's clickable area.
        val spot = View(activity)
        placeAdSpot(spot, FrameLayout.LayoutParams(r.width().toInt(), r.height().toInt()).apply {
            leftMargin = r.left.toInt()
            topMargin = r.top.toInt()
        })
        // The spot has a parent only if placeAdSpot found flReadWidget and added it there; without
        // a parent, registration is skipped.
        ad.registerViewForInteraction(spot.parent as? ViewGroup ?: return, listOf(spot), listOf(spot), object : TTNativeAd.AdInteractionListener {
            override fun onAdClicked(view: View?, ad: TTNativeAd?) {
                // A click on the ad and a click on its creative both report 3 with this ad's
                // position, while a show reports 2.
                StatisticsUtils.reportAdEvent(3, pos, 1, 1)
            }

            override fun onAdCreativeClick(view: View?, ad: TTNativeAd?) {
                StatisticsUtils.reportAdEvent(3, pos, 1, 1)
            }

            override fun onAdShow(ad: TTNativeAd?) {
                StatisticsUtils.reportAdEvent(2, pos, 1, 1)
            }
        })
    }

    override fun onFeedAdRendered(ad: TTFeedAd?, view: TTNativeExpressAd?, price: Int) {
    }

    /** A GDT express ad of the page: its own view, in the middle of the page. */
    override fun onExpressAdShown(view: NativeExpressADView?, price: Int) {
        // The express view itself becomes adSpot, full width and centred in the frame, and is
        // rendered once attached.
        placeAdSpot(view, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        view?.render()
    }

    override fun onAdShown(ad: ShiYuAdResp?, price: Int) {
        // A null ad reports nothing; the same holds for clicks below.
        ad?.let { AdManager2.onShiYuShow(it) }
    }

    override fun onAdClicked(ad: ShiYuAdResp?, r: RectF?) {
        ad?.let { AdManager2.onShiYuClick(activity, it) }
    }

    /** The views report the direction of a turn about to happen (true = next). */
    override fun onLoadingChanged(loading: Boolean) {
        // Passes the flag straight to ReadActivity's showLoadVideo.
        activity.showLoadVideo(loading)
    }

    override fun onChapterLoaded() {
    }

    /** No page to turn to: v is the current page index (0 at the start of the book). */
    override fun onPageChanged(v: Int) {
        // Example: index 0 while currentChapter is 1 or less toasts that this is the first page;
        // any other index, or index 0 in a later chapter, takes the book-end path.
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
        // Opening a book sends the same click as a middle tap, toggling the read bar.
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
            // TURN_NO_NEXT takes the same book-end path as onReadFinished; any code other than the
            // two named ones is treated as content still loading.
            PageLoader.TURN_NO_NEXT -> showBookEnd()
            PageLoader.TURN_NO_PREV -> ToastUtils.showShort("已经是第一页了")
            else -> ToastUtils.showShort("正在加载，请稍候")
        }
    }

    override fun onTouchStart() {
    }
}
