/*
 * Posts the feedback flag event for id 8, only when AppCache reports that id as needing a
 * notification.
 */
package com.zalratec.hailiangxs.page.main.fuli

import com.zalratec.hailiangxs.config.EventBusPoster
import com.zalratec.hailiangxs.config.AppCache

object FuliRefreshTask : Runnable {
    override fun run() {
        if (AppCache.isFeedbackNotify(8)){
            EventBusPoster.postFeedBackFlag(8, true)
        }
    }
}
