/*
 * Receives a ShiYuDownLoadResp and, on the io scheduler, starts UpgradeService with its dstlink.
 * This happens only when the response is non-null, ret equals 0, and both data and data.dstlink
 * are present. Any other response does nothing.
 */
package com.zalratec.hailiangxs.config

import android.content.Context
import com.zalratec.hailiangxs.bean.ShiYuDownLoadResp
import com.zalratec.hailiangxs.net.LoggingSubscriber
import com.zalratec.hailiangxs.service.UpgradeService
import rx.Observable
import rx.schedulers.Schedulers

class ShiYuDownloadCallback(private val context: Context) : LoggingSubscriber<ShiYuDownLoadResp>() {
    override fun onSuccess(resp: ShiYuDownLoadResp?) {
        Observable.just(resp).observeOn(Schedulers.io()).map { resp ->
            if (null != resp && 0 == resp.ret) {
                if (null != resp.data && null != resp.data!!.dstlink) {
                    UpgradeService.start(context, resp.data!!.dstlink)
                }
            }
        }.subscribe(LoggingSubscriber())
    }

}
