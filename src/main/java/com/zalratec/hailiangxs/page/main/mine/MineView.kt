/*
 * The profile ("mine") page. onCreate attaches its layout, registers with EventBus, wires the
 * click listeners, fills the header from the cached user, and queues a feedback-flag check. Taps
 * go through one onClick, which matches the tapped view against looked-up views, opens an activity
 * and sometimes tracks an event. EventBus handlers run on the main thread between onCreate and
 * onDestory. They refresh the header either from the UserManager cache or from a BookApi request
 * that also updates that cache.
 */
package com.zalratec.hailiangxs.page.main.mine

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.blankj.utilcode.util.BarUtils
import com.gyf.immersionbar.ImmersionBar
import com.zalratec.hailiangxs.MainApplication
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.api.BookApi
import com.zalratec.hailiangxs.bean.AccChangeEvent
import com.zalratec.hailiangxs.bean.AdBeanRefreshEvent
import com.zalratec.hailiangxs.bean.BuyCoinSuccessEvent
import com.zalratec.hailiangxs.bean.FeedBackFlagEvent
import com.zalratec.hailiangxs.bean.LastLoginInfo
import com.zalratec.hailiangxs.bean.LoginInOrOutEvent
import com.zalratec.hailiangxs.bean.OpenVipEvent
import com.zalratec.hailiangxs.bean.ReadTimeEvent
import com.zalratec.hailiangxs.bean.RefreshCoinEvent
import com.zalratec.hailiangxs.bean.RefreshUserInfoEvent
import com.zalratec.hailiangxs.bean.RewardVideoEvent
import com.zalratec.hailiangxs.bean.ShareSuccessEvent
import com.zalratec.hailiangxs.bean.UserInfoResp
import com.zalratec.hailiangxs.config.AppCache
import com.zalratec.hailiangxs.config.EventBusPoster
import com.zalratec.hailiangxs.config.UserManager
import com.zalratec.hailiangxs.net.LoggingSubscriber
import com.zalratec.hailiangxs.page.feedback.FeedbackListActivity
import com.zalratec.hailiangxs.page.history.HistoryActivity
import com.zalratec.hailiangxs.page.login.LoginActivity
import com.zalratec.hailiangxs.page.main.view.ContentView
import com.zalratec.hailiangxs.page.settings.SettingActivity
import com.zalratec.hailiangxs.page.settings.SettingsItemView
import com.zalratec.hailiangxs.page.userPrefs.UserPrefsActivity
import com.zalratec.hailiangxs.page.userinfo.UserInfoActivity
import com.zalratec.hailiangxs.utils.FunUtils
import com.zalratec.hailiangxs.utils.StatisticsUtils
import com.zalratec.hailiangxs.utils.ToastUtils
import com.zalratec.hailiangxs.utils.imageloader.ImgLoader

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MineView(context: Context) : ContentView(context), View.OnClickListener {

    var fuli_is_open = false

    var book_coin: Int = 0

    private fun initView() {

        // The header is padded by the status bar height so it sits below the status bar, which
        // initStatusBar leaves drawn over the content.
        findViewById<RelativeLayout>(R.id.headLayout).setPadding(
                0,
                BarUtils.getStatusBarHeight(),
                0,
                0
        )
        findViewById<ImageView>(R.id.mSettings).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.mUserInfo).setOnClickListener(this)
        findViewById<SettingsItemView>(R.id.sivReadHistory).setOnClickListener(this)
        findViewById<SettingsItemView>(R.id.mFeedback).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.mLoginBtn).setOnClickListener(this)
        findViewById<SettingsItemView>(R.id.mReadPrefs).setOnClickListener(this)
    }

    /**
     * The login state comes from UserManager's cached user, not from the userinfo argument.
     * is_device == 0 shows the nickname and the arrow and disables the login button. A null or any
     * other value shows the login prompt and enables the button. The avatar from the argument is
     * loaded in both cases.
     */
    private fun setUserInfo(userinfo: UserInfoResp.UserInfo) {

        val isDevice = UserManager.getUserInfo().is_device
        if (isDevice != null && isDevice == 0) {
            findViewById<TextView>(R.id.mNameTv).text = userinfo.nickname
            findViewById<ImageView>(R.id.iv_next).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.mLoginBtn).isEnabled = false

        } else {
            findViewById<TextView>(R.id.mNameTv).text = "登录/注册"
            findViewById<ImageView>(R.id.iv_next).visibility = View.GONE
            findViewById<LinearLayout>(R.id.mLoginBtn).isEnabled = true
        }

        ImgLoader.loadAvatar(findViewById<ImageView>(R.id.mImg), userinfo.avatar)
    }

    override fun onCreate() {
        val inflater = LayoutInflater.from(context)
        // The layout depends on FunUtils.tmp_mine_view. Only the value "1" attaches view_main_min1
        // to this view, and initView and setUserInfo look up their ids inside it.
        if (FunUtils.tmp_mine_view.equals("1")) {
            inflater.inflate(R.layout.view_main_min1, this, true)
        }

        // This registration pairs with the unregister in onDestory. The @Subscribe methods below
        // receive events only between the two calls.
        EventBus.getDefault().register(this)
        initView()
        initData()
        // Handler() binds to the current thread's looper, so the check runs after onCreate returns
        // rather than during it.
        Handler().post(ShowTipRunnable)
    }

    /**
     * The runnable passes the same value 5 to both the check and the post, so the flag is posted
     * only when AppCache reports that case.
     */
    private object ShowTipRunnable : Runnable {
        override fun run() {
            if (AppCache.isFeedbackNotify(5))
                EventBusPoster.postFeedBackFlag(5, true)
        }
    }

    private fun initData() {
        // The first fill uses the cached user only, so opening the page makes no network request.
        getUserInfo(true)
    }

    override fun initStatusBar() {
        ImmersionBar.with(context as Activity)
                .reset() // 重置所有之前的参数
                .navigationBarEnable(false)
                .statusBarDarkFont(true).init()
    }

    override fun onDestory() {
        EventBus.getDefault().unregister(this)
    }

    /**
     * Each branch compares the tapped view to a fresh findViewById result by identity. A view that
     * matches no branch is ignored.
     */
    override fun onClick(view: View?) {
        val activity = context as Activity
        when (view) {
            findViewById<ImageView>(R.id.mSettings) -> {
                SettingActivity.start(activity)
                MainApplication.getInstance().trackEventWithValue("我的页", "设置点击")
            }
            findViewById<RelativeLayout>(R.id.mUserInfo) -> {
                // Only account users (is_device == 0) get a response. For example, platform_type 2
                // opens UserInfoActivity, while 3 or null opens LoginActivity. For device users
                // the tap does nothing.
                val isDevice = UserManager.getUserInfo().is_device
                if (isDevice != null && isDevice == 0) {
                    val platfromType = UserManager.getUserInfo().platform_type
                    if (platfromType != null && (platfromType == 1 || platfromType == 2 || platfromType == 4)) {
                        UserInfoActivity.launch(activity)
                        MainApplication.getInstance().trackEventWithValue("我的页", "个人信息点击")
                    } else {
                        LoginActivity.start(activity)
                    }
                }
            }
            findViewById<LinearLayout>(R.id.mLoginBtn) -> {
                LoginActivity.start(activity)
                MainApplication.getInstance().trackEventWithValue("我的页", "登录点击")
            }
            findViewById<SettingsItemView>(R.id.sivReadHistory) -> {
                HistoryActivity.start(activity)
                MainApplication.getInstance().trackEventWithValue("我的页", "阅读历史点击")
            }

            findViewById<SettingsItemView>(R.id.mFeedback) -> {
                // Feedback needs an account user. Any other is_device value, null included, only
                // shows a toast.
                val isDevice = UserManager.getUserInfo().is_device
                if (isDevice != null && isDevice == 0) {
                    FeedbackListActivity.start(activity)
                } else {
                    ToastUtils.showLong("请您先登录")
                }
            }
            findViewById<SettingsItemView>(R.id.mReadPrefs) -> {
                UserPrefsActivity.start(activity)
            }
        }
    }

    /**
     * true repaints from the cache at once. false requests the user from BookApi, saves the
     * non-null result to UserManager and then repaints. A null result returns early and changes
     * nothing.
     */
    private fun getUserInfo(isLogin: Boolean = true) {
        if (isLogin) {
            val userinfo = UserManager.getUserInfo()
            setUserInfo(userinfo)
        } else {
            BookApi.getInstance().userInfo.subscribe(object : LoggingSubscriber<UserInfoResp>() {
                override fun onSuccess(info: UserInfoResp) {
                    val userinfo = info.result ?: return
                    UserManager.saveUserInfo(userinfo)
                    this@MineView.setUserInfo(userinfo)
                }

            })
        }
    }

    override fun onShow() {
    }

    override fun onDismiss() {
    }

    override fun getPageName(): String {
        return "我的页"
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun login(event: LoginInOrOutEvent) {
        // A login event repaints from the cache, while a logout event fetches fresh data from the
        // server.
        getUserInfo(event.isLogin)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun openvip(event: OpenVipEvent) {
        // After a VIP purchase the user is fetched again, so the saved copy picks up the new
        // account data.
        getUserInfo(false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun change(event: AccChangeEvent) {
        // The last-login record is rebuilt: platName and tel are copied from the saved record, and
        // nickname and avatar replace the name and avatar only when they are non-null. With a null
        // nickname, userName keeps the new LastLoginInfo's starting value, not the name saved
        // before.
        val userInfo = UserManager.getUserInfo()
        setUserInfo(userInfo)
        val lastLoginInfo = LastLoginInfo()
        lastLoginInfo.platName = AppCache.getLastLoginInfo().platName
        lastLoginInfo.tel = AppCache.getLastLoginInfo().tel
        userInfo.nickname?.let {
            lastLoginInfo.userName = it
        }
        userInfo.avatar?.let {
            lastLoginInfo.userAvater = it
        }
        AppCache.saveLastLoginInfo(lastLoginInfo)
    }

    /**
     * This handler is empty, so ReadTimeEvent changes nothing on this page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun signIn(event: ReadTimeEvent) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun adInfo(event: AdBeanRefreshEvent) {
        // Only the ad for "pos_4" is refreshed. The header is left as it is.
        FunUtils.refreshAd("pos_4")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshUserInfo(event: RefreshUserInfoEvent) {

        // The default argument true means this repaints from the cache only. Use
        // getUserInfo(false) to reach the server.
        getUserInfo()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun coin(event: BuyCoinSuccessEvent) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun coin(event: ShareSuccessEvent) {
        // A share only records a statistics event. The page view is not updated.
        StatisticsUtils.trackEvent(8, "0", "0", "0")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun coin(event: RefreshCoinEvent) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun coin(event: FeedBackFlagEvent) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun rewardEvent(event: RewardVideoEvent) {

    }
}
