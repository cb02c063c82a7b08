/*
 * Takes express ad load results: loaded ads go into AdManager2.mShuJiaListExpressAd, errors are
 * logged with their code and message, and both paths report to StatisticsUtils with the count
 * received.
 */
package com.zalratec.hailiangxs.config

import com.blankj.utilcode.util.LogUtils
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.zalratec.hailiangxs.utils.StatisticsUtils

class NativeExpressAdListener : TTAdNative.NativeExpressAdListener {

    override fun onError(code: Int, message: String) {
        LogUtils.e(" code = $code" + "    message = $message")
        StatisticsUtils.report(1, 3, 1, 6, status = 3, count = 0)
    }

    override fun onNativeExpressAdLoad(ads: List<TTNativeExpressAd>?) {
        LogUtils.e("tester成功出到广告节码")
        // A null list adds nothing and sends no report, though the success line above is still
        // logged.
        ads?.let {
            AdManager2.mShuJiaListExpressAd.addAll(it)
            StatisticsUtils.report(1, 3, 1, 6, status = 3, count = it.size)

        }
    }

}
