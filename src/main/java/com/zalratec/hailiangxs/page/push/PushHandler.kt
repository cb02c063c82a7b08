/*
 * Acts on PushBeans built by the push receiver: handlePush updates app state when a push arrives,
 * and openNotification navigates when the user taps one. On arrival it either marks a shelf book
 * as updated and saves the shelf, or posts EventBus events and saves notify flags keyed by the
 * type number. On opening it records the bean's id, jump URL and title in the shared last* fields.
 * It then either routes by type inside the app, when MainActivity is in the stack, or hands the
 * type to SplashActivity.
 */
package com.zalratec.hailiangxs.page.push

import android.app.Activity
import android.content.Context
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.zalratec.hailiangxs.MainApplication
import com.zalratec.hailiangxs.bean.PushBean
import com.zalratec.hailiangxs.bean.support.ChangeTabEvent
import com.zalratec.hailiangxs.config.AppCache
import com.zalratec.hailiangxs.config.EventBusPoster
import com.zalratec.hailiangxs.page.detail.BookDetailActivity
import com.zalratec.hailiangxs.page.feedback.FeedbackListActivity
import com.zalratec.hailiangxs.page.main.MainActivity
import com.zalratec.hailiangxs.page.splash.SplashActivity
import com.zalratec.hailiangxs.page.website.WebsiteActivity
import com.zalratec.hailiangxs.utils.ScrollListenerUtils
import com.zalratec.hailiangxs.utils.StatisticsUtils
import org.greenrobot.eventbus.EventBus

object PushHandler {
    /**
     * These codes are compared as strings with PushBean.type. Type "1" (book detail) is matched as
     * a literal in openNotification.
     */
    const val TYPE_NONE = ""
    const val TYPE_SHELF_UPDATE = "2" // 书架内某本小说更新
    const val TYPE_AD = "3"
    const val TYPE_FEEDBACK = "5" // 意见反馈
    const val TYPE_WEBSITE = "7"
    const val TYPE_VIP = "8"
    const val TYPE_RICH_PUSH = "10"
    /**
     * These three fields are overwritten on each openNotification call and hold "0", "" and ""
     * until the first tap.
     */
    var lastPushId = "0"
    var lastJumpUrl = ""
    var lastTitle = ""

    fun handlePush(pushBean: PushBean) {

        LogUtils.e("pushBean$pushBean")
        if (pushBean.type == TYPE_SHELF_UPDATE) {
            if (pushBean.id.isNotEmpty()) {
                var list = MainApplication.getInstance().bookList
                // If the in-memory shelf is empty, it is refilled from AppCache. If the cache is
                // also empty, the loop finds no book and nothing is saved or posted.
                if (list.isEmpty()) {
                    val list1 = AppCache.getShuJiaBooks()
                    if (list1 != null && list1.size > 0) {
                        MainApplication.getInstance().bookList = list1
                        list = MainApplication.getInstance().bookList
                    }
                }
                for (i in list.indices) {
                    // Ids are matched as text, so book_id 15 matches id "15" but not "015". Only
                    // the first matching book is updated before the loop breaks.
                    if (list[i].book_id.toString() == pushBean.id) {
                        list[i].has_new = 1
                        if (pushBean.chapter_name.isNotEmpty()) {
                            list[i].chapter_new_name = pushBean.chapter_name
                        }
                        AppCache.saveShuJiaBooks(MainApplication.getInstance().bookList)
                        AppCache.setPushCache(1)
                        EventBusPoster.postUpdateShuJia()
                        break
                    }
                }
            }
        } else if (pushBean.type == TYPE_FEEDBACK) {
            // Types 5 and 8 share the feedback flag path and use the type number as the key.
            EventBusPoster.postFeedBackFlag(5, true)
            AppCache.saveFeedbackNotify(5, true)
        } else if (pushBean.type == TYPE_VIP) {
            EventBusPoster.postFeedBackFlag(8, true)
            AppCache.saveFeedbackNotify(8, true)
        } else if (pushBean.type == TYPE_RICH_PUSH) {
            EventBusPoster.postCouponsPush(pushBean.content)
            AppCache.saveFeedbackNotify(10, true)
        } else if (pushBean.type == TYPE_AD) {
            LogUtils.e("push_type=3")
            EventBusPoster.postPushMessage(pushBean)

        }

    }

    fun openNotification(context: Context, pushBean: PushBean) {
        lastPushId = pushBean.id
        lastJumpUrl = pushBean.jump_url
        lastTitle = pushBean.title
        LogUtils.e("openNotification")
        // isMainStopped is true when a MainActivity instance exists in the activity stack, so
        // in-app routing happens only while the main screen is alive.
        val isMainStopped = ActivityUtils.isActivityExistsInStack(MainActivity::class.java)
        LogUtils.e(isMainStopped)

        if (isMainStopped) {
            when (pushBean.type) {
                "1" -> if (pushBean.id.isNotEmpty()) {
                    // toInt throws on a non-numeric id. Ids from the receiver are "0" rather than
                    // empty, so they always pass the isNotEmpty check.
                    BookDetailActivity.start(context, pushBean.id.toInt())
                }
                TYPE_SHELF_UPDATE -> {
                    // Starts MainActivity and then posts ChangeTabEvent(1) to switch tabs.
                    MainActivity.start(context, pushBean.type)
                    EventBus.getDefault().post(ChangeTabEvent(1))
                }
                TYPE_AD -> EventBusPoster.postPushMessage(pushBean)
                TYPE_FEEDBACK ->
                    FeedbackListActivity.start(context)
                TYPE_WEBSITE -> {
                    WebsiteActivity.start(context, pushBean.jump_url, pushBean.title)
                    StatisticsUtils.reportClick(12, ScrollListenerUtils.tabId60003, url = pushBean.jump_url)
                }
                else -> {
                }
            }
        } else {
            // Without MainActivity, only the type is passed to SplashActivity, and no per-type
            // routing happens here.
            SplashActivity.start(context, pushBean.type)
        }

        // This runs after either branch. A Context that is not an Activity is left as it is.
        if (context is Activity) {
            context.finish()
        }

    }
}
