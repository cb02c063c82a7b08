/*
 * Receives the push SDK's broadcasts, logs their extras, and turns the JSON in the EXTRA string
 * into a PushBean for PushHandler. onReceive branches on the intent action. Received messages and
 * received notifications go through handleExtras to PushHandler.handlePush. An opened notification
 * goes through handleOpenedExtras to PushHandler.openNotification, together with the Context. Both
 * builders read the same JSON keys and use "" for a missing key, but they fill the id fields,
 * jump_url and the module name differently; every other action is only logged.
 */
package com.zalratec.hailiangxs.page.push

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.blankj.utilcode.util.EncodeUtils
import com.blankj.utilcode.util.LogUtils
import com.zalratec.hailiangxs.bean.PushBean
import org.json.JSONException
import org.json.JSONObject

class JPushReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        try {
            // If extras is null, or any value dereferenced with !! below is null, the call throws
            // here. The empty catch then swallows it, so the broadcast ends with no further log
            // and no dispatch.
            val bundle = intent.extras!!
            LogUtils.e("[JPushReceiver] onReceive - " + intent.action + ", extras: " + bundleToString(bundle))
            if ("cn.jpush.android.intent.REGISTRATION" == intent.action) {
                val regId = bundle.getString("cn.jpush.android.REGISTRATION_ID")
                LogUtils.e("[JPushReceiver] 接收Registration Id : ${regId!!}")

            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED" == intent.action) {
                LogUtils.e("[JPushReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE")!!)
                // Custom messages and received notifications take the same path, so
                // PushHandler.handlePush cannot tell them apart.
                handleExtras(bundle.getString("cn.jpush.android.EXTRA"))

            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED" == intent.action) {
                LogUtils.e("[JPushReceiver] 接收到推送下来的通知")
                LogUtils.e("[JPushReceiver] 接收到推送下来的通知的ID: " + bundle.getInt("cn.jpush.android.NOTIFICATION_ID"))

                handleExtras(bundle.getString("cn.jpush.android.EXTRA"))

            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED" == intent.action) {
                LogUtils.e("[JPushReceiver] 用户点击打开了通知")

                // Only this branch passes the Context on, because PushHandler.openNotification
                // starts activities with it.
                handleOpenedExtras(context, bundle.getString("cn.jpush.android.EXTRA"))

            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK" == intent.action) {
                LogUtils.e("[JPushReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA")!!)

            } else if ("cn.jpush.android.intent.CONNECTION" == intent.action) {
                // Read from the intent rather than the bundle, giving false when the key is
                // absent.
                val connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false)
                LogUtils.e("[JPushReceiver]" + intent.action + " connected state change to " + connected)
            } else {
                LogUtils.e("[JPushReceiver] Unhandled intent - " + intent.action!!)
            }
        } catch (e: Exception) {

        }

    }

    // 打印所有的 intent extra 数据
    private fun bundleToString(bundle: Bundle): String {
        // Builds one line per bundle key for the log in onReceive. NOTIFICATION_ID and
        // CONNECTION_CHANGE are read with their typed getters, and EXTRA is expanded into one line
        // per JSON key. For example, EXTRA {"type":"2","id":"15"} gives
        // "key:cn.jpush.android.EXTRA, value: [type - 2]" and "key:cn.jpush.android.EXTRA, value:
        // [id - 15]".
        val sb = StringBuilder()
        for (key in bundle.keySet()) {
            if (key == "cn.jpush.android.NOTIFICATION_ID") {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key))
            } else if (key == "cn.jpush.android.CONNECTION_CHANGE") {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key))
            } else if (key == "cn.jpush.android.EXTRA") {
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    LogUtils.e("This message has no Extra data")
                    // A missing or empty EXTRA adds no line, and the loop moves on to the next
                    // key.
                    continue
                }

                try {
                    val json = JSONObject(bundle.getString("cn.jpush.android.EXTRA"))
                    val it = json.keys()

                    while (it.hasNext()) {
                        val myKey = it.next()
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]")
                    }
                } catch (e: JSONException) {
                    // An EXTRA that cannot be parsed adds no line but does not stop the listing of
                    // the other keys.
                    LogUtils.e("This message has no Extra data")
                    LogUtils.e("Get message extra JSON error!")
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.get(key))
            }
        }
        return sb.toString()
    }

    private fun handleExtras(s: String?) {
        // A null or empty string ends the call without building a PushBean.
        if (TextUtils.isEmpty(s)) {
            return
        }
        try {
            val json = JSONObject(s!!)
            // Each field defaults to "" when its key is absent. getString also returns a
            // non-string value, such as a number, as its text.
            val push_type = if (json.has("type")) json.getString("type") else ""
            val push_id = if (json.has("id")) json.getString("id") else ""
            val push_chapter_name = if (json.has("chapter_name")) json.getString("chapter_name") else ""
            var push_content = if (json.has("content")) json.getString("content") else ""
            val push_title = if (json.has("push_title")) json.getString("push_title") else ""
            val push_jump_id = if (json.has("jump_id")) json.getString("jump_id") else ""
            val push_module_name = if (json.has("module_name")) json.getString("module_name") else ""
            val push_jump_url = if (json.has("jump_url")) json.getString("jump_url") else ""
            if (json.has("content")) {
                push_content = json.getString("content")
            }
            val push_bare_imgs = if (json.has("pic")) json.getString("pic") else ""
            // Only the default value (key absent) is replaced, compared by identity
            val push_book_id = if (push_id === "") "0" else push_id
            val push_novel_id = if (push_jump_id === "") "0" else push_jump_id
            // The fifth argument is always "" here. chapter_name goes into its own slot, unlike in
            // handleOpenedExtras.
            val pushBean = PushBean(push_type, push_book_id, push_title, push_content, "",
                    push_chapter_name, push_module_name, push_bare_imgs, push_novel_id, push_jump_url)
            PushHandler.handlePush(pushBean)
        } catch (e: Exception) {
            // This also catches exceptions thrown inside PushHandler.handlePush, which are then
            // logged as invalid JSON.
            LogUtils.w("Unexpected: extras is not a valid json", e)
        }

    }

    private fun handleOpenedExtras(context: Context, s: String?) {
        if (TextUtils.isEmpty(s)) {
            return
        }
        try {
            val json = JSONObject(s!!)
            val push_type = if (json.has("type")) json.getString("type") else ""
            val push_id = if (json.has("id")) json.getString("id") else ""
            var push_jump_url = ""
            if (json.has("jump_url")) {
                // Only the opened path URL-decodes jump_url, so WebsiteActivity receives the
                // decoded form.
                push_jump_url = EncodeUtils.urlDecode(json.getString("jump_url"))
            }
            var push_module_name = if (json.has("module_name")) json.getString("module_name") else ""
            // When chapter_name is present it replaces module_name, so
            // {"module_name":"a","chapter_name":"b"} yields "b". The bean's own chapter_name slot
            // is then passed as "" below.
            push_module_name = if (json.has("chapter_name")) json.getString("chapter_name") else push_module_name
            val push_title = if (json.has("push_title")) json.getString("push_title") else ""
            val push_jump_id = if (json.has("jump_id")) json.getString("jump_id") else ""
            val push_content_1 = if (json.has("content")) json.getString("content") else ""
            val push_bare_imgs = if (json.has("pic")) json.getString("pic") else ""
            // Unlike handleExtras, isEmpty also maps a present but empty id to "0", so {"id":""}
            // gives book id "0".
            val push_book_id = if (TextUtils.isEmpty(push_id)) "0" else push_id
            val push_novel_id = if (TextUtils.isEmpty(push_jump_id)) "0" else push_jump_id
            val pushBean = PushBean(push_type, push_book_id, push_title, push_content_1, "",
                    "", push_module_name, push_bare_imgs, push_novel_id, push_jump_url)
            // An exception from openNotification, such as a non-numeric id reaching toInt, ends up
            // in the catch below.
            PushHandler.openNotification(context, pushBean)
        } catch (e: Exception) {
            LogUtils.w("Unexpected: extras is not a valid json", e)
        }

    }
}
