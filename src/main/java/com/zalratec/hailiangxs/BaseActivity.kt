/*
 * Base class for screens that fixes their start-up order and shares a loading dialog, night
 * overlay and event handling. onCreate sets the layout, applies the status bar for the concrete
 * screen type, then calls configViews and initDatas, registers with EventBus and reports the page
 * name. onDestroy unregisters and dismisses the dialog. A TokenFailedEvent starts a background
 * system init, and SysInitObserver writes the result into the application, cache and user store.
 */
package com.zalratec.hailiangxs

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import com.blankj.utilcode.util.ToastUtils
import com.gyf.immersionbar.ImmersionBar
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.RefreshUserInfoEvent
import com.zalratec.hailiangxs.bean.SysInitResp
import com.zalratec.hailiangxs.bean.TokenFailedEvent
import com.zalratec.hailiangxs.bean.WordsResp
import com.zalratec.hailiangxs.bean.support.NightModelEvent
import com.zalratec.hailiangxs.commonViews.loading.LoadingDialog
import com.zalratec.hailiangxs.config.AppCache
import com.zalratec.hailiangxs.config.UserManager
import com.zalratec.hailiangxs.net.LoggingSubscriber
import com.zalratec.hailiangxs.page.detail.BookDetailActivity
import com.zalratec.hailiangxs.page.main.MainActivity
import com.zalratec.hailiangxs.page.read.ReadActivity
import com.zalratec.hailiangxs.page.splash.SplashActivity
import com.zalratec.hailiangxs.utils.ScreenUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class BaseActivity : AppCompatActivity() {

    /**
     * Created lazily by showLoadingDialog or closeStatus. It is cleared only when dismissed while
     * showing, so a hidden dialog is reused.
     */
    private var loadingDialog: LoadingDialog? = null
    /**
     * Kept so the same instance can later be removed from the decor view's overlay.
     */
    private var nightOverlay: Drawable? = null
    abstract fun getLayoutId(): Int
    abstract fun configViews()
    abstract fun initDatas()
    abstract fun getPageName(): String?
    open fun initStatusBar() {
        // Branches are chosen by the runtime subclass. The splash screen goes full screen, and the
        // detail screen pads its top_view under the status bar.
        if (this is SplashActivity) {
            ImmersionBar.with(this).reset()
                .navigationBarEnable(false).statusBarDarkFont(true).fullScreen(true).init()
        } else if (this is BookDetailActivity) {
            ImmersionBar.with(this).reset()
                .navigationBarEnable(false).statusBarView(com.app.reader.ppxs.R.id.top_view).statusBarDarkFont(true).init()
        } else if (this is MainActivity) {
            // MainActivity hands status-bar setup to its content view, and nothing is applied if
            // that view is null.
            val contentView = this.getContentView()
            contentView?.initStatusBar()
        } else {
            // Both branches give the same coloured, window-fitting bar. Where dark status-bar text
            // is unsupported, 0.2f is passed as the status-bar alpha.
            if (ImmersionBar.isSupportStatusBarDarkFont()) {
                ImmersionBar.with(this).reset().navigationBarEnable(false).statusBarColor(R.color.colorStatusBar)
                    .fitsSystemWindows(true).statusBarDarkFont(true).init()
            } else {
                ImmersionBar.with(this).reset()
                    .navigationBarEnable(false).statusBarColor(R.color.colorStatusBar).fitsSystemWindows(true)
                    .statusBarDarkFont(true, 0.2f).init()
            }
        }
    }

    private fun sysInit(loggedOut: Boolean = false) {
        // Subscribing starts the request, and loggedOut decides whether the observer notifies the
        // login listeners.
        BookApiClient.getReleaseInstance().sysInitBackground().subscribe(SysInitObserver(loggedOut))
    }

    /**
     * Copies each non-null part of the init result into the application, the cache and the user
     * store, then posts RefreshUserInfoEvent so screens reload user data; a null response or
     * result changes nothing. After an account's logout (loggedOut) the saved guest is switched to as a logout in
     * the settings does: its database and the login listeners.
     */
    class SysInitObserver(private val loggedOut: Boolean = false) : LoggingSubscriber<SysInitResp?>() {
        override fun onSuccess(resp: SysInitResp?) {
            super.onSuccess(resp)
            if (resp != null) {
                val sysInitBean = resp.getResult()
                if (sysInitBean != null) {
                    val application = MainApplication.getInstance()
                    application.setSysInitBean(sysInitBean)
                    AppCache.saveSysInit(sysInitBean)
                    val loginInfo = sysInitBean.getLogin_info()
                    if (loginInfo != null) {
                        UserManager.saveLoginInfo(loginInfo)
                    }
                    val userInfo = sysInitBean.getUser_info()
                    if (userInfo != null) {
                        UserManager.saveUserInfo(userInfo)
                    }
                    val readTimeInfo = sysInitBean.getReadtime_info()
                    if (readTimeInfo != null) {
                        AppCache.saveWeekReadTimeLen(readTimeInfo)
                    }
                    val hotInfo = sysInitBean.getHot_info()
                    if (hotInfo != null) {
                        // If the new response has no result object, the hot words are dropped, but
                        // the response is still saved.
                        val resp = WordsResp()
                        val wordBean = resp.getResult()
                        wordBean?.setList(hotInfo)
                        AppCache.saveSearchHot(resp)
                    }
                    val freeTime = sysInitBean.getFree_time()
                    if (freeTime != null) {
                        // Only the inner free_time value is kept, in the application singleton.
                        MainApplication.getInstance().freeTimeRemaining = freeTime.getFree_time()
                    }
                    if (loggedOut) {
                        UserManager.notifyLoginChanged()
                    }
                    // Posted only when the response carries a result, whether or not the optional
                    // parts were present.
                    EventBus.getDefault().post(RefreshUserInfoEvent())
                }
            }
        }

        override fun onFailure(e: String?) {
            super.onFailure(e)
        }
    }

    fun showLoadingDialog() {
        try {
            if (loadingDialog == null) {
                // Only a newly created dialog gets outside-touch cancelling. A dialog first made
                // by closeStatus keeps the flag it was given.
                loadingDialog = LoadingDialog.create(this)
                loadingDialog!!.setCanceledOnTouchOutside(true)
            }
            if (!loadingDialog!!.isShowing) {
                loadingDialog!!.show()
            }
        } catch (e: Exception) {
        }
    }

    protected fun gone(vararg views: View?) {
        // Null entries are skipped, and an empty call does nothing.
        if (views.isNotEmpty()) {
            var view: View?
            var i = 0
            val length = views.size
            while (i < length) {
                view = views[i]
                view?.visibility = View.GONE
                i++
            }
        }
    }

    protected fun visible(vararg views: View?) {
        // Null entries are skipped, and an empty call does nothing.
        if (views.isNotEmpty()) {
            var view: View?
            var i = 0
            val length = views.size
            while (i < length) {
                view = views[i]
                view?.visibility = View.VISIBLE
                i++
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must exist before the status bar is set, because the detail screen's bar
        // looks up top_view in it.
        setContentView(getLayoutId())
        initStatusBar()
        // Views are configured before data loading starts, so initDatas can rely on them.
        configViews()
        initDatas()
        // EventBus throws on a second registration, so the check keeps a repeated onCreate path
        // from crashing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        MainApplication.getInstance().trackEvent(getPageName())
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        // Prevents a visible dialog from outliving the screen.
        dismissLoadingDialog()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onStop() {
        super.onStop()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateLocalNightModel(event: NightModelEvent?) {
        // Only the reading screen reacts to this event; other screens ignore it here.
        if (this is ReadActivity) {
            this.initTheme()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun reGetToken(event: TokenFailedEvent?) {
        // A logged-in user whose token failed is logged out before re-initialising
        if ("1" == AppCache.getLoginState()) {
            // Login state is cleared before sysInit(true). By the time the init result arrives and
            // the listeners are notified, the app is already logged out locally.
            AppCache.setUserToken("")
            AppCache.setLoginStatus("0")
            sysInit(true)
            ToastUtils.showShort("用户信息已失效，请您重新登录")
        } else {
            // A guest whose token failed just re-runs init, without a logout notification.
            sysInit()
        }
    }

    // Night mode: lays a full-screen drawable over the decor view (ReadActivity handles its own theme)
    @Synchronized
    fun addOverLay() {
        // ReadActivity draws night mode through initTheme instead, so an overlay here would
        // darken it twice.
        if (this is ReadActivity) {
            return
        }
        try {
            val nightModel = AppCache.isNightMode()
            val decorView = this.window.decorView
            val overlay = decorView.overlay
            if (nightModel) {
                // The drawable is built once and sized to the full screen, for example bounds 0,0
                // to 1080,2340 on a 1080x2340 display.
                if (nightOverlay == null) {
                    val bitmapW = ScreenUtils.getScreenWidth()
                    val bitmapH: Int = ScreenUtils.getScreenHeight()
                    nightOverlay = ResourcesCompat.getDrawable(this.resources, R.drawable.fg_night_model, this.theme)
                    nightOverlay!!.setBounds(0, 0, bitmapW, bitmapH)
                }
                overlay.add(nightOverlay!!)
            } else {
                if (nightOverlay != null) {
                    // The reference is dropped after removal, so the next switch into night mode
                    // builds a new drawable.
                    overlay.remove(nightOverlay!!)
                    nightOverlay = null
                }
            }
        } catch (e: Exception) {
        }
    }

    fun dismissLoadingDialog() {
        try {
            // A dialog that exists but is not showing is left alone and keeps its reference.
            if (loadingDialog != null && loadingDialog!!.isShowing) {
                loadingDialog!!.dismiss()
                loadingDialog = null
            }
        } catch (e: Exception) {
        }
    }

    protected fun isVisible(view: View): Boolean {
        // Both INVISIBLE and GONE count as not visible.
        return view.visibility == View.VISIBLE
    }

    /**
     * Works like showLoadingDialog but applies the cancel flag on every call, including to an
     * existing dialog. Passing false stops outside touches from closing it.
     */
    fun closeStatus(canceledOnTouchOutside: Boolean) {
        try {
            if (loadingDialog == null) {
                loadingDialog = LoadingDialog.create(this)
            }
            loadingDialog!!.setCanceledOnTouchOutside(canceledOnTouchOutside)
            if (!loadingDialog!!.isShowing) {
                loadingDialog!!.show()
            }
        } catch (e: Exception) {
        }
    }

    private fun testJavaConvert(targetView: View) {

    }

    fun trackEvent(event: String?, lable: String?) {
        // Forwards the event name and label unchanged to the application's value-tracking method.
        MainApplication.getInstance().trackEventWithValue(event, lable)
    }
}
