/*
 * Takes feed ad load results: loaded ads are appended to AdManager2.rankFeedList, and each
 * non-null outcome is reported through StatisticsUtils.report with the number of ads received,
 * zero on error.
 */
package com.zalratec.hailiangxs.config

import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.zalratec.hailiangxs.utils.StatisticsUtils

/**
 * 处理feed广告的监听
 */
class FeedAdListener : TTAdNative.FeedAdListener {
    override fun onError(errorCode: Int, message: String) {
        StatisticsUtils.report(1, 2, 1, 6, status = 3, count = 0)
    }

    override fun onFeedAdLoad(customtype: List<TTFeedAd>?) {
        // A null list is ignored: no ads are added and no report is sent.
        customtype?.let { AdManager2.rankFeedList.addAll(it)
            StatisticsUtils.report(1, 2, 1, 6, status = 3, count = it.size)

        }
    }
}
