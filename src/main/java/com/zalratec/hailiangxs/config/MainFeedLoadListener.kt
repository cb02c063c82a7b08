/*
 * Appends each loaded feed-ad batch to AdManager2.mShuJiaCover, then calls
 * AdManager2.preLoadShuJiaCoverFeed and reports the batch size. A load error reports zero, and a
 * null list is ignored.
 */
package com.zalratec.hailiangxs.config

import android.app.Activity
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.zalratec.hailiangxs.utils.StatisticsUtils

class MainFeedLoadListener(private val activity: Activity) : TTAdNative.FeedAdListener {
    override fun onError(code: Int, message: String) {
        StatisticsUtils.report(1, 6, 1, 6, 0, 3, 0)
    }

    override fun onFeedAdLoad(list: MutableList<out TTFeedAd>?) {
        list?.apply {
            AdManager2.mShuJiaCover.addAll(this)
            AdManager2.preLoadShuJiaCoverFeed(activity)
            StatisticsUtils.report(1, 6, 1, 6, 0, 3, this.size)
        }

    }

}
