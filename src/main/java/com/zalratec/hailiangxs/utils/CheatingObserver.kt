/*
 * Logs only the code of a successful report answer, and a null answer logs null. Every other
 * callback keeps LoggingSubscriber's own handling.
 */
package com.zalratec.hailiangxs.utils

import com.zalratec.hailiangxs.bean.BaseBean
import com.zalratec.hailiangxs.net.LoggingSubscriber

/** Answer of the anti-cheat report: only logged, the caller does not wait for it. */
open class CheatingObserver : LoggingSubscriber<BaseBean>() {
    override fun onSuccess(data: BaseBean?) {
        DebugLog.log("cheating report: ${data?.code}")
    }
}
