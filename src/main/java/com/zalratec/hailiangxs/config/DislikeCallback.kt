/*
 * When the user picks a dislike reason on an express ad, the same ad, activity, book and container
 * are passed back to AdManager2.bindAdListener2. Cancelling the dislike prompt does nothing.
 */
package com.zalratec.hailiangxs.config

import android.app.Activity
import android.view.ViewGroup
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.zalratec.hailiangxs.bean.Books

class DislikeCallback(private val ad: TTNativeExpressAd, private val activity: Activity, private val book: Books.Book?, private val container: ViewGroup) : TTAdDislike.DislikeInteractionCallback {
    override fun onCancel() {
    }

    override fun onSelected(value: Int, reason: String?) {
        AdManager2.bindAdListener2(ad, activity, book, container)
    }
}
