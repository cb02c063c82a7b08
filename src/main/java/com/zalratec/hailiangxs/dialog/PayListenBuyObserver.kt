/*
 * Reacts to a chapter-purchase response by posting a buy-success event, but only when the response
 * carries a non-null result.
 */
package com.zalratec.hailiangxs.dialog

import com.zalratec.hailiangxs.bean.ChapterBuyResp
import com.zalratec.hailiangxs.config.EventBusPoster
import com.zalratec.hailiangxs.net.LoggingSubscriber

class PayListenBuyObserver : LoggingSubscriber<ChapterBuyResp>() {
    public override fun onSuccess(t: ChapterBuyResp) {
        if (t.result != null) {
            EventBusPoster.postBuyChapterSuccess()
        }
    }
}
