/*
 * Appends each loaded feed-ad batch to AdManager2.cataFeedList, then calls
 * AdManager2.preLoadCataFeed with the activity and reports the batch size. A load error reports
 * zero, and a null list is ignored.
 */
package com.zalratec.hailiangxs.config

import android.app.Activity
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.zalratec.hailiangxs.utils.StatisticsUtils

class ReadFeedLoadListener(private val activity: Activity) : TTAdNative.FeedAdListener {
    override fun onError(code: Int, message: String) {
        StatisticsUtils.report(1, 5, 1, 6, 0, 3, 0)
    }

    override fun onFeedAdLoad(list: MutableList<out TTFeedAd>?) {
        list?.apply {
            AdManager2.cataFeedList.addAll(this)
            AdManager2.preLoadCataFeed(activity)
            StatisticsUtils.report(1, 5, 1, 6, 0, 3, this.size)
        }
    }

}
