/*
 * Uploads reading duration and broadcasts today's reading time from the server's reply as a
 * ReadTimeEvent on the default EventBus; readTime reads the cached weekly record and yields 0 when
 * none is cached.
 */
package com.zalratec.hailiangxs.config

import com.zalratec.hailiangxs.api.BookApi
import com.zalratec.hailiangxs.bean.ReadTimeEvent
import com.zalratec.hailiangxs.bean.WeekReadtimelenResp
import com.zalratec.hailiangxs.net.LoggingSubscriber
import org.greenrobot.eventbus.EventBus

/**
 * 任务相关
 */
object TaskManager {

    val readTime: Int
        get() = AppCache.getWeekReadTimeLen()?.today_readtime ?: 0

    fun saveReadTime(time: Int) {
        BookApi.getInstance().saveReadDuration(time).subscribe(ReadTimeSubscriber())
    }

    class ReadTimeSubscriber : LoggingSubscriber<WeekReadtimelenResp>() {
        override fun onSuccess(result: WeekReadtimelenResp?) {
            super.onSuccess(result)
            // A null reply or result posts nothing, so listeners keep the previous time.
            if (result != null && result.result != null) {
                EventBus.getDefault().post(ReadTimeEvent(result.result.today_time))
            }
        }
    }
}
