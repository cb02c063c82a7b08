/*
 * Receives Huawei push callbacks. When a notification is opened or one of its buttons is clicked,
 * the notification is cancelled by its id. A pass-through message is parsed from JSON into a
 * PushBean and given to PushHandler. A new token is stored in AppCache and starts a background
 * system-init request, and SysInitObserver writes that response into the application object and
 * the caches.
 */
package com.zalratec.hailiangxs.page.push

import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import com.blankj.utilcode.util.LogUtils
import com.huawei.hms.support.api.push.PushReceiver
import com.zalratec.hailiangxs.MainApplication
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.PushBean
import com.zalratec.hailiangxs.bean.SysInitResp
import com.zalratec.hailiangxs.bean.WordsResp
import com.zalratec.hailiangxs.config.AppCache
import com.zalratec.hailiangxs.config.UserManager
import com.zalratec.hailiangxs.net.LoggingSubscriber
import org.json.JSONObject

class HuaweiPushRevicer : PushReceiver() {
    override fun onEvent(context: Context?, event: PushReceiver.Event?, extras: Bundle) {
        //cancel
        val notifyId = extras.getInt("pushNotifyId", 0)
        val message = extras.getString("pushMsg")
        LogUtils.e("---华为【onEvent】event=" + event + "  notifyId=" + notifyId + "  message=" + message)
        // Only open and button-click events cancel a notification; every other event goes straight
        // to the superclass.
        if (PushReceiver.Event.NOTIFICATION_OPENED == event || PushReceiver.Event.NOTIFICATION_CLICK_BTN == event) {
            val manager = context!!.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            if (notifyId != 0 && manager != null) {
                manager.cancel(notifyId)
            }
        }
        // The superclass handler runs after any cancel, for every event.
        super.onEvent(context, event, extras)
    }
    override fun onPushMsg(context: Context, msg: ByteArray, bundle: Bundle): Boolean {
        try {
            // Kotlin's String(ByteArray) decodes the payload as UTF-8.
            val data: String = String(msg)
            LogUtils.e("华为【onPushMsg】$data")
            // A payload that is not a JSON object throws here. The catch below logs it, and
            // nothing reaches PushHandler.
            val origin = JSONObject(data)
            // An absent key gives ""; getString also turns non-string values into text, so a
            // numeric id of 5 becomes "5".
            val type = if (origin.has("type")) origin.getString("type") else ""
            val id = if (origin.has("id")) origin.getString("id") else ""
            var chapter_name = if (origin.has("chapter_name")) origin.getString("chapter_name") else ""
            var content = if (origin.has("content")) origin.getString("content") else ""
            var push_title = if (origin.has("push_title")) origin.getString("push_title") else ""
            chapter_name = if(origin.has("chapter_name")) origin.getString("chapter_name") else ""
            val name = if(origin.has("name")) origin.getString("name") else ""
            val jump_id = if(origin.has("jump_id")) origin.getString("jump_id") else ""
            val jump_url = if(origin.has("jump_url")) origin.getString("jump_url") else ""
            val title = if(origin.has("title")) origin.getString("title") else ""
            val pic = if(origin.has("pic")) origin.getString("pic") else ""
            // These are the same defaults as the activity's URI path, so both paths build
            // comparable PushBeans.
            val pushBean = PushBean(type,id.ifEmpty { "0" },push_title, content,name,chapter_name,title,pic, jump_id.ifEmpty { "0" },jump_url)
            PushHandler.handlePush(pushBean)
            LogUtils.e("华为【onPushMsg】$type")
        } catch (e: Exception) {
            LogUtils.e(e)
            e.printStackTrace()
        }
        // false is returned on every path, including after a successful handoff.
        return false
    }

    override fun onPushState(context: Context?, pushState: Boolean) {
        LogUtils.e("华为【onPushState】连接状态：$pushState")
    }

    override fun onToken(context: Context, token: String, extras: Bundle) {
        val belongId = extras.getString("belongId")
        val content = "----华为【onToken】token=$token  belongId=$belongId"
        LogUtils.e(content)
        // The token is cached first, then a system-init request starts on each token callback.
        AppCache.setHuaweiToken(token);
        sysInit()
    }
    private fun sysInit() {
        // The subscription is not kept, so the request runs to completion on its own, on whatever
        // threads BookApiClient sets.
        BookApiClient.getReleaseInstance()
                .sysInitBackground()
                .subscribe(SysInitObserver())
    }

    /**
     * A null response or null result changes nothing. Otherwise the whole result is stored, and
     * each optional section (login, user, weekly read time, hot words) is saved only when present.
     */
    class SysInitObserver : LoggingSubscriber<SysInitResp?>() {
        override fun onSuccess(resp: SysInitResp?) {
            super.onSuccess(resp)
            val sysInit = resp?.result
            if (sysInit != null) {
                var application = MainApplication.getInstance()
                application.sysInitBean = sysInit
                AppCache.saveSysInit(sysInit)
                if (sysInit.login_info != null) {
                    UserManager.saveLoginInfo(sysInit.login_info)
                }
                if (sysInit.user_info != null) {
                    UserManager.saveUserInfo(sysInit.user_info)
                }
                if (sysInit.readtime_info != null) {
                    AppCache.saveWeekReadTimeLen(sysInit.readtime_info)
                }
                if (sysInit.hot_info != null) {
                    val searchHot: WordsResp = WordsResp()
                    // If a new WordsResp has no result object, the ?. call skips this assignment,
                    // and the saved WordsResp carries no hot words.
                    searchHot.result?.list = sysInit.hot_info
                    AppCache.saveSearchHot(searchHot)
                }
            }
        }
    }
}
