/*
 * Tracks one express ad shown in a container for a book. The style value selects which
 * StatisticsUtils codes are sent and how tall the container becomes. Clicks and shows are reported
 * at most once per view through view tags. A successful render replaces the container's contents
 * with the ad view, and a failed render passes everything back to AdManager2.bindAdListener2 with
 * the same style. Every report reads book!!.book_id, so book must be non-null whenever these
 * callbacks fire.
 */
package com.zalratec.hailiangxs.config

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ScreenUtils
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.bean.Books
import com.zalratec.hailiangxs.utils.DebugLog
import com.zalratec.hailiangxs.utils.StatisticsUtils

class ExpressAdTrackingListener(
        private val style: Int,
        private val book: Books.Book?,
        private val container: ViewGroup,
        private val ad: TTNativeExpressAd,
        private val activity: Activity
) : TTNativeExpressAd.ExpressAdInteractionListener {
    override fun onAdClicked(view: View?, type: Int) {
        view?.let {
            // The tag makes sure each view reports its click only once
            if (it.getTag(R.id.tag_click) == null) {
                if (style == 1) {
                    StatisticsUtils.report(3, 10, 1, 2, book!!.book_id)
                } else {
                    StatisticsUtils.report(3, 11, 1, 2, book!!.book_id, 1, 1)
                }
                it.setTag(R.id.tag_click, 1)
            }
        }
    }

    override fun onAdShow(view: View?, type: Int) {
        view?.let {
            // Uses the same once-per-view guard as for clicks, but under the separate tag_show
            // key, so a view that has already been shown can still report its first click.
            if (it.getTag(R.id.tag_show) == null) {
                if (style == 1) {
                    StatisticsUtils.report(2, 10, 1, 2, book!!.book_id)
                } else {
                    StatisticsUtils.report(2, 11, 1, 2, book!!.book_id, 1, 1)
                }
                it.setTag(R.id.tag_show, 1)
            }
        }
    }

    override fun onRenderFail(view: View?, msg: String?, code: Int) {
        DebugLog.error("渲染失败")
        AdManager2.bindAdListener2(ad, activity, book, container, style)
    }

    override fun onRenderSuccess(view: View?, width: Float, height: Float) {
        LogUtils.e("书籍详情页渲染成功")
        StatisticsUtils.report(1, 10, 1, 2, book!!.book_id)
        // A null view leaves the container untouched, but the render report above has still been
        // sent.
        if (view != null) {
            container.removeAllViews()
            if (style == 1) {
                // The height is a quarter of the screen width, for example 270 on a
                // 1080-pixel-wide screen. Other styles subtract 70 more, which gives 200.
                container.layoutParams.height = ScreenUtils.getScreenWidth() / 4
            } else {
                container.layoutParams.height = ScreenUtils.getScreenWidth() / 4 - 70
            }
            container.addView(view)
        }
    }

}
