/*
 * Appends each loaded feed-ad batch to AdManager2.mShuJiaList, then calls
 * AdManager2.preLoadShuJiaListFeed and reports the batch size. A load error reports zero, and a
 * null list is ignored.
 */
package com.zalratec.hailiangxs.config

import android.app.Activity
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.zalratec.hailiangxs.utils.StatisticsUtils

class FeedLoadListener(private val activity: Activity) : TTAdNative.FeedAdListener {
    override fun onError(code: Int, message: String) {
        StatisticsUtils.report(1, 7, 1, 6, 0, 3, 0)
    }

    override fun onFeedAdLoad(list: MutableList<out TTFeedAd>?) {
        list?.apply {
            AdManager2.mShuJiaList.addAll(this)
            AdManager2.preLoadShuJiaListFeed(activity)
            StatisticsUtils.report(1, 7, 1, 6, 0, 3, this.size)
        }
    }

}
