/*
 * When the countdown view reports that it has finished, its timer is stopped and the held result
 * entity is posted on the event bus.
 */
package com.zalratec.hailiangxs.page.main.shucheng

import com.zalratec.hailiangxs.commonViews.SecondsKillTimeView
import com.zalratec.hailiangxs.config.EventBusPoster

class KillTimeFinishListener(val view:SecondsKillTimeView, val entity: ShuChengResultEntity) : SecondsKillTimeView.OnTimeFinishListener{
    override fun onTimeFinish() {
        view.cancelTimer()
        EventBusPoster.postChangeKillTimeWithShuCheng(entity)
    }

}
