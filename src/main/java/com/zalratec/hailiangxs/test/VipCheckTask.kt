package com.zalratec.hailiangxs.test

import com.blankj.utilcode.util.LogUtils
import com.zalratec.hailiangxs.config.AppCache
import java.util.TimerTask

class VipCheckTask: TimerTask() {

    override fun run() {
        // The comparison below uses seconds, so this expires the VIP 1000 seconds early; for
        // example, 5000 becomes 4000.
        val effectiveTime = AppCache.getUserInfo().vip_effective_time - 1000
        LogUtils.e(effectiveTime)

        // Reset the VIP flag once the effective time has passed
        if(effectiveTime - System.currentTimeMillis()/1000 <= 0){
            LogUtils.e("111111")

            AppCache.setUserVip(0)
        }

    }
}
