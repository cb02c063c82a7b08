/*
 * Follows the same flow as NativeExpressAdListener, but loaded ads go into
 * AdManager2.mShuJiaCoverExpressAd, the reports pass 2 as their second argument instead of 3, and
 * errors are not logged.
 */
package com.zalratec.hailiangxs.config

import com.blankj.utilcode.util.LogUtils
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.zalratec.hailiangxs.utils.StatisticsUtils

class NativeExpressAdListenerSecond : TTAdNative.NativeExpressAdListener {

    override fun onError(errorCode: Int, message: String) {
        StatisticsUtils.report(1, 2, 1, 6, status = 3, count = 0)
    }

    override fun onNativeExpressAdLoad(ads: List<TTNativeExpressAd>?) {
        LogUtils.e("tester成功出到广告节码")
        // Null results are skipped, so no report is sent for them.
        ads?.let {
            AdManager2.mShuJiaCoverExpressAd.addAll(it)
            StatisticsUtils.report(1, 2, 1, 6, status = 3, count = it.size)

        }
    }
}
