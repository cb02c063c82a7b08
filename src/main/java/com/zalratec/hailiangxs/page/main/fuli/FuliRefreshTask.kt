package com.zalratec.hailiangxs.page.main.fuli

import com.zalratec.hailiangxs.config.EventBusPoster
import com.zalratec.hailiangxs.config.PrefsManager

object FuliRefreshTask : Runnable {
    override fun run() {
        if (PrefsManager.isFeedbackNotify(8)){
            EventBusPoster.postFeedBackFlag(8, true)
        }
    }
}
