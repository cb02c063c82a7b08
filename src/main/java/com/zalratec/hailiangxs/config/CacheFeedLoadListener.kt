/*
 * Reports the size of each loaded feed-ad batch through StatisticsUtils and appends the whole
 * batch to the shared AdManager2.scFeedList. A load error is logged and reported with a count of
 * zero.
 */
package com.zalratec.hailiangxs.config

import com.blankj.utilcode.util.LogUtils
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.zalratec.hailiangxs.utils.StatisticsUtils

class CacheFeedLoadListener : TTAdNative.FeedAdListener {
    override fun onFeedAdLoad(list: MutableList<out TTFeedAd>?) {
        // A null list skips both the report and the append.
        list?.apply {
            StatisticsUtils.report(1, 3, 1, 6, 0, 3, this.size)
            AdManager2.scFeedList.addAll(this)
        }

    }

    override fun onError(code: Int, message: String) {
        LogUtils.e(" code = $code" + "    message = $message")
        StatisticsUtils.report(1, 3, 1, 6, 0, 3, 0)
    }

}
