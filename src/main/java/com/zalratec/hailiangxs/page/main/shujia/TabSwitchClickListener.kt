/*
 * Posts ChangeTabEvent(2) on the default EventBus for every click; one shared instance serves all
 * views using it.
 */
package com.zalratec.hailiangxs.page.main.shujia

import android.view.View
import com.zalratec.hailiangxs.bean.support.ChangeTabEvent
import org.greenrobot.eventbus.EventBus

/**
 * 空书架按钮点击切换标签页
 */
object TabSwitchClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        EventBus.getDefault().post(ChangeTabEvent(2))
    }
}
