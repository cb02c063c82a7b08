/*
 * Wraps a few standalone helpers: reading today's cached reading time, uploading an info string
 * and a reading duration through BookApi, and reading the clipboard's first text item. The network
 * calls start at once on subscribe. After a duration upload succeeds, today's time from the server
 * reply is broadcast as a ReadTimeEvent on the default EventBus.
 */
package com.zalratec.hailiangxs.config

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.text.TextUtils
import com.zalratec.hailiangxs.api.BookApi
import com.zalratec.hailiangxs.bean.BaseBean
import com.zalratec.hailiangxs.bean.ReadTimeEvent
import com.zalratec.hailiangxs.bean.WeekReadtimelenResp
import com.zalratec.hailiangxs.net.LoggingSubscriber
import com.zalratec.hailiangxs.utils.FunUtils
import org.greenrobot.eventbus.EventBus

object PullSheepManager {

    /**
     * Falls back to 0 when no weekly reading record is cached, so callers never see null.
     */
    val readTime: Int
        get() = AppCache.getWeekReadTimeLen()?.today_readtime?:0

    fun postSheepUserId(info : String){
        BookApi.getInstance().postSheepInfo(info).subscribe(SheepUserIdCallback())
    }

    fun saveReadTime(time: Int) {
        BookApi.getInstance().saveReadDuration(time).subscribe(ReadTimeCallback())
    }

    class SheepUserIdCallback : LoggingSubscriber<BaseBean>(){
        override fun onSuccess(resp: BaseBean?) {
            super.onSuccess(resp)
            FunUtils.isSuccess(resp?.code)
        }
    }

    class ReadTimeCallback : LoggingSubscriber<WeekReadtimelenResp>() {
        /**
         * A null reply or null result posts no event, so listeners keep their last value.
         */
        override fun onSuccess(result: WeekReadtimelenResp?) {
            super.onSuccess(result)
            if (result != null && result.result != null) {
                EventBus.getDefault().post(ReadTimeEvent(result.result.today_time))
            }
        }
    }

    /**
     * Returns an empty string, not null, when there is no clip, no items, or the first item has no
     * text.
     */
    fun getClipContent(content: Activity) : String? {
        val cmb = content.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        if (cmb.hasPrimaryClip() && cmb.primaryClip!!.itemCount > 0) {
            val addedText = cmb.primaryClip!!.getItemAt(0).text
            val addedTextString = addedText?.toString()
            if (!TextUtils.isEmpty(addedTextString)) {
                return addedTextString
            }
        }
        return ""
    }
}
