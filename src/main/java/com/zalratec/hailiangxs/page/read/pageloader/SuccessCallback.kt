/*
 * Subscriber that runs the optional callback on success; other events use LoggingSubscriber's
 * handling.
 */
package com.zalratec.hailiangxs.page.read.pageloader

import com.zalratec.hailiangxs.net.LoggingSubscriber

class SuccessCallback(private val callback: (() -> Unit)?) : LoggingSubscriber<Any>() {

    override fun onSuccess(t: Any?) {
        callback?.invoke()
    }
}
