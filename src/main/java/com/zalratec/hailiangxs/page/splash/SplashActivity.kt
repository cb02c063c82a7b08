/*
 * Runs the app's launch screen. onResume shows a privacy dialog, then a permission dialog, until
 * the user accepts. After that, initData starts a background system init and fetches the ad
 * configuration into MainApplication.adMap. The pos_1 entry's sdk_id picks one of three splash ad
 * loaders; when there is no usable config, ifNoAd runs a local countdown on mSkipView instead. The
 * ad paths and the countdown end in jump2Main, which opens MainActivity or UserPrefsActivity
 * depending on AppCache.isSetSex and finishes this activity. mCountDownDone and mSkipFlag are
 * shared by the countdown, the skip click, onResume and the image-ad touch handler to decide
 * whether the countdown's end may still open the next screen.
 */
package com.zalratec.hailiangxs.page.splash

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.MainThread
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.DeviceUtils
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTSplashAd
import com.huawei.android.hms.agent.HMSAgent
import com.huawei.android.hms.agent.common.handler.ConnectHandler
import com.huawei.android.hms.agent.push.handler.GetTokenHandler
import com.qq.e.ads.splash.SplashAD
import com.qq.e.ads.splash.SplashADListener
import com.qq.e.comm.util.AdError
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.MainApplication
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.api.BookApi
import com.zalratec.hailiangxs.bean.AdInfoResp
import com.zalratec.hailiangxs.bean.ShiYuAdResp
import com.zalratec.hailiangxs.bean.ShiYuClickBean
import com.zalratec.hailiangxs.bean.SysInitResp
import com.zalratec.hailiangxs.bean.WordsResp
import com.zalratec.hailiangxs.config.AdManager2
import com.zalratec.hailiangxs.ads.AdRequestBuilder
import com.zalratec.hailiangxs.config.AppCache
import com.zalratec.hailiangxs.config.UserManager
import com.zalratec.hailiangxs.dialog.PermissionDialog
import com.zalratec.hailiangxs.dialog.PrivacyDialog
import com.zalratec.hailiangxs.page.main.MainActivity
import com.zalratec.hailiangxs.page.userPrefs.UserPrefsActivity
import com.zalratec.hailiangxs.rxjava.SimpleEasySubscriber
import com.zalratec.hailiangxs.utils.FunUtils
import com.zalratec.hailiangxs.utils.StatisticsUtils
import com.zalratec.hailiangxs.utils.StatusBarUtils
import com.zalratec.hailiangxs.utils.imageloader.ImgLoader
import kotlinx.android.synthetic.main.activity_splash.*
import rx.Observable
import rx.schedulers.Schedulers
import kotlin.math.roundToInt

class SplashActivity : BaseActivity() {

    /**
     * Bound in configViews, so touching it earlier throws for an uninitialized lateinit property.
     * The ad loaders and countDown all rely on configViews having run first.
     */
    lateinit var mSkipView: SkipView
    /**
     * Set once the countdown reaches its end. It stops any further ticks, and it lets onResume
     * open the next screen if that end passed while the app was not in the foreground.
     */
    private var mCountDownDone = false
    /**
     * Set by the skip click and by a touch on the image ad. While true, neither the countdown's
     * end nor onResume calls jump2Main.
     */
    private var mSkipFlag: Boolean = false
    /**
     * Holds the path of the launch intent's data URI, and only for intents of type text/plain.
     */
    private var mTransBookPath: String? = null
    /**
     * Holds the PUSH_EXTRAS extra, or an empty string when it is absent. It is forwarded to
     * MainActivity.start, and the value "backToForeground" makes initData reuse the existing adMap
     * instead of requesting it again.
     */
    private var mPushExtras: String = ""
    /**
     * Set to true by the click handlers of all three splash ad kinds.
     */
    var clickAd = false

    override fun getPageName(): String {
        return ""
    }

    companion object {
        private var pushExtrasKey: String = "PUSH_EXTRAS"

        fun getPushExtrasKey(): String {
            return pushExtrasKey
        }

        /**
         * Does nothing for a null context. Blank extras are not attached, so the new activity
         * reads "" for them. A non-Activity context must add FLAG_ACTIVITY_NEW_TASK to start an
         * activity on Android.
         */
        fun start(context: Context?, extras: String?) {
            context?.let {
                val intent = Intent(context, SplashActivity::class.java)
                if (!extras.isNullOrBlank()) {
                    intent.putExtra(getPushExtrasKey(), extras)
                }
                if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // IS_SHOW_PERMISSION is written only when the user accepts. The dialog therefore reappears
        // on every resume until then, and IS_SHOW_PERMISSION2 sends a user who declined the
        // privacy dialog straight to the second dialog.
        val isShowPermission = SPUtils.getInstance().getBoolean("IS_SHOW_PERMISSION", false)
        val isShowPermission2 = SPUtils.getInstance().getBoolean("IS_SHOW_PERMISSION2", false)
        if (!isShowPermission) {
            if (isShowPermission2) {
                showPermissionPop2()
            } else {
                showPermissionPop()
            }
        } else if (mCountDownDone && !mSkipFlag) {
            jump2Main()   // the countdown ended while the app was in the background
        }
    }

    /**
     * Does two independent things: it starts sysInit, either directly or after the push token
     * callback, and then it decides between the ad config request and the plain countdown.
     */
    private fun initData() {
        if (DeviceUtils.getManufacturer() != "" || !(TextUtils.isEmpty(AppCache.getHuaweiToken()))) {
            sysInit()
        } else {
            HMSAgent.connect(this, object : ConnectHandler {
                override fun onConnect(result: Int) {
                    LogUtils.e(*arrayOf<Any?>("connect result$result"))
                }
            })

            // sysInit is called from the token callback whatever result code arrives, so this path
            // also ends in the background init.
            HMSAgent.Push.getToken(object : GetTokenHandler {
                override fun onResult(result: Int) {
                    LogUtils.e("", result)
                    sysInit()
                }
            })
        }

        // Without a chosen sex, the ad config is still fetched to fill adMap, but the splash goes
        // straight to the short countdown without waiting for the reply.
        if (!AppCache.isSetSex()) {
            BookApi.getInstance().adInfoSecond
                    .subscribe(object : SimpleEasySubscriber<AdInfoResp>() {
                        override fun onSuccess(adInfoResp: AdInfoResp?) {
                            MainApplication.getInstance().adMap = adInfoResp?.result
                        }
                    })
            ifNoAd()
        } else {
            // Returning from the background skips the loading dialog and the request, and uses the
            // adMap kept from the earlier fetch.
            if (mPushExtras == "backToForeground") {
                fetchSplashAD()
                return
            }
            showLoadingDialog()
            BookApi.getInstance().adInfoSecond
                    .subscribe(object : SimpleEasySubscriber<AdInfoResp>() {
                        override fun onError(e: Throwable?) {
                            super.onError(e)
                            // A failed request falls back to the plain countdown, so the splash
                            // still moves on.
                            ifNoAd()
                        }

                        override fun onFinish(success: Boolean, bean: AdInfoResp?, error: Throwable?) {
                            super.onFinish(success, bean, error)
                            // Closes the loading dialog opened before the request.
                            dismissLoadingDialog()
                        }

                        override fun onSuccess(bean: AdInfoResp?) {
                            super.onSuccess(bean)
                            // A reply whose code is not a success is treated like an error and
                            // falls back to ifNoAd.
                            if (FunUtils.CodeChecker.isSuccess(bean?.code)) {
                                MainApplication.getInstance().adMap = bean?.result

                                // Above API 23 the splash ad is loaded only after StatusBarUtils
                                // reports the status bar, through its callback.
                                if (Build.VERSION.SDK_INT > 23) {
                                    StatusBarUtils.waitForStatusBar(this@SplashActivity) { fetchSplashAD() }
                                } else {
                                    fetchSplashAD()
                                }
                                // Preloads feed ads for later screens. For pos_8, sdk_id 4 and 8
                                // pick a loader; for pos_2, only sdk_id 1 does; other ids preload
                                // nothing.
                                FunUtils.CodeChecker.getAdBean("pos_8")?.let {
                                    when (it.sdk_id) {
                                        4 -> AdManager2.preLoadFeed(this@SplashActivity)
                                        8 -> AdManager2.preloadShiYuReadAd()
                                    }
                                }
                                FunUtils.CodeChecker.getAdBean("pos_2")?.let {
                                    when (it.sdk_id) {
                                        1 -> AdManager2.preGDTLoadFeed(this@SplashActivity)
                                    }
                                }
                            } else {
                                ifNoAd()
                            }
                        }
                    })
        }
    }

    private fun fetchSplashAD() {
        // Dispatches on the pos_1 entry. For example, sdk_id 1 loads the SplashAD view, 8 loads
        // the image ad, and any other id, such as 4, goes to the TTAdNative loader. A missing
        // entry goes to the countdown.
        val bean = FunUtils.CodeChecker.getAdBean("pos_1")
        if (bean == null) {
            ifNoAd()
            return
        }
        when (bean.sdk_id) {
            1 -> loadGDTSplash()
            8 -> loadShiYuAd()
            else -> loadMainisSplash()
        }
    }

    private fun loadGDTSplash() {
        // The SDK drives tvSkipView as its own skip view here, so the local ring is hidden.
        val skipContainer = tvSkipView
        skipContainer.visibility = View.VISIBLE
        mSkipView.visibility = View.GONE

        SplashAD(this, adContainer, tvSkipView,
                FunUtils.CodeChecker.getResourceString(R.string.gdt_appid),
                FunUtils.CodeChecker.getResourceString(R.string.gdt_pos_1),
                object : SplashADListener {
                    override fun onADTick(millisUntilFinished: Long) {
                        // Converts the remaining time to whole seconds for SKIP_TEXT. For example,
                        // 2600 ms becomes 2.6 and rounds to 3.
                        tvSkipView.text = String.format(SKIP_TEXT, (millisUntilFinished / 1000f).roundToInt())
                    }

                    override fun onADClicked() {
                        // The first reportAdEvent argument marks the event: 1 for present or load,
                        // 2 for exposure, 3 for click. The third argument is 2 for this loader and
                        // 1 for the TTAdNative loader, and status = 0 marks a failed load.
                        StatisticsUtils.reportAdEvent(3, 1, 2, 1)
                        clickAd = true
                    }

                    override fun onADDismissed() {
                        jump2Main()
                    }

                    override fun onADPresent() {
                        StatisticsUtils.reportAdEvent(1, 1, 2, 1)
                    }

                    override fun onADExposure() {
                        StatisticsUtils.reportAdEvent(2, 1, 2, 1)
                    }

                    override fun onNoAD(error: AdError?) {
                        StatisticsUtils.reportAdEvent(1, 1, 2, 1, status = 0)
                        // With no ad to show, the failure is reported and the splash leaves at
                        // once rather than counting down.
                        jump2Main()
                    }

                }, 3000)
    }


    private fun loadMainisSplash() {
        val skipContainer = tvSkipView
        // Both skip views are hidden; only the SDK's splash view is shown in adContainer.
        skipContainer.visibility = View.GONE
        mSkipView.visibility = View.GONE

        val adNativeLoader = TTAdSdk.getAdManager().createAdNative(this)
        adNativeLoader.loadSplashAd(AdSlot.Builder().setCodeId(FunUtils.CodeChecker.getAdCodeId("pos_1"))
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build(), object : TTAdNative.SplashAdListener {

            @MainThread
            override fun onError(code: Int, message: String) {
                // A load error leaves the splash first and then reports the failed load.
                jump2Main()
                StatisticsUtils.reportAdEvent(1, 1, 1, 1, status = 0)
            }

            @MainThread
            override fun onSplashAdLoad(ad: TTSplashAd?) {
                // A null ad returns without reporting and without calling jump2Main.
                if (ad == null) {
                    return
                }


                //获取SplashView
                StatisticsUtils.reportAdEvent(1, 1, 1, 1)

                val view = ad.splashView
                // Clears the container so the SDK's view is its only child.
                adContainer.removeAllViews()
                //把SplashView 添加到ViewGroup中
                adContainer.addView(view)
                //设置广告互动监听回调
                ad.setSplashInteractionListener(object : TTSplashAd.AdInteractionListener {
                    override fun onAdClicked(view: View, i: Int) {
                        // The tag on the view records that this view's click was already reported,
                        // so repeated callbacks report it once. onAdShow uses tag_show the same
                        // way.
                        if (view.getTag(R.id.tag_click) == null) {
                            StatisticsUtils.reportAdEvent(3, 1, 1, 1)
                            view.setTag(R.id.tag_click, 1)
                            clickAd = true
                        }
                    }

                    override fun onAdShow(view: View, i: Int) {
                        if (view.getTag(R.id.tag_show) == null) {
                            StatisticsUtils.reportAdEvent(2, 1, 1, 1)
                            view.setTag(R.id.tag_show, 1)
                        }
                    }

                    // Skipping and the ad's own time running out both lead to jump2Main.
                    override fun onAdSkip() {
                        jump2Main()
                    }

                    override fun onAdTimeOver() {
                        jump2Main()
                    }
                })
            }

            @MainThread
            override fun onTimeout() {
                jump2Main()
            }
        }, 2000)

    }

    override fun getLayoutId(): Int {
        // Along with returning the layout, this sets no-title and fullscreen and reads the launch
        // intent into mTransBookPath and mPushExtras.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        if (intent.type == "text/plain") {
            val uri = intent.data!!
            mTransBookPath = uri.path
        }
        mPushExtras = intent.getStringExtra(getPushExtrasKey()) ?: ""
        return R.layout.activity_splash
    }

    override fun configViews() {
        mSkipView = findViewById<SkipView>(R.id.view_skip)
        mSkipView.setOnClickListener { mSkipFlag = true; jump2Main() }   // the countdown's end opens nothing more

        // Resets the cacheTask preference to false each time the views are set up.
        SPUtils.getInstance().put("cacheTask", false)
    }

    override fun initDatas() {
        // On first launch the preference is still false, so initData runs from the dialog's accept
        // listener instead.
        if (SPUtils.getInstance().getBoolean("IS_SHOW_PERMISSION", false)) {
            initData()
        }
    }

    private fun loadShiYuAd() {
        // Adds a full-size, stretched image to adContainer before the request, so the ad image can
        // load straight into it.
        val adImage = ImageView(this)
        adImage.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        adImage.scaleType = ImageView.ScaleType.FIT_XY
        adContainer.addView(adImage)

        BookApi.getInstance().getShiYuAd(
                "http://openapi.jiegames.com/Advertise/getAd",
                AdRequestBuilder.buildAdRequest(MainApplication.getInstance(), "")
        ).subscribe(object : SimpleEasySubscriber<ShiYuAdResp>() {
            override fun onSuccess(t: ShiYuAdResp) {
                // The reply is moved to an io thread and then posted back with runOnUiThread. All
                // view work therefore happens on the UI thread, and the map itself yields Unit.
                Observable.just(t)
                        .observeOn(Schedulers.io())
                        .map { it ->
                            runOnUiThread {
                                if (it.code == "0") {
                                    // A code of "0" starts a 3000 ms countdown: currentTime takes
                                    // 188 values from 0 to 2992, and 3008 ends it. Any other code
                                    // leaves at once.
                                    countDown(3000,0)
                                    ImgLoader.loadImg(adImage, it.ad?.img_url)
                                    // The down and up coordinates are both taken from the one
                                    // event passed in. Returning false leaves the event
                                    // unconsumed, and setting mSkipFlag stops the countdown from
                                    // opening the next screen afterwards.
                                    adImage.setOnTouchListener { view, event ->
                                        val clickBean = ShiYuClickBean()
                                        clickBean.setDownX(event.x)
                                        clickBean.setDownY(event.y)
                                        clickBean.setUpX(event.x)
                                        clickBean.setUpY(event.y)
                                        AdManager2.onShiYuClick(this@SplashActivity, it, clickBean)
                                        clickAd = true
                                        mSkipFlag = true
                                        false
                                    }
                                    AdManager2.onShiYuShow(it)
                                } else {
                                    jump2Main()
                                }
                            }
                        }.subscribe(SimpleEasySubscriber<Unit>())
            }

            override fun onFail(msg: String?) {
                super.onFail(msg)
                // A failed ad request leaves the splash without any countdown.
                jump2Main()
            }

        })

    }

    private fun showPermissionPop() {
        val permissionDialog = PrivacyDialog(this)
        // Tapping tv_no records IS_SHOW_PERMISSION2 and moves to the second dialog. Any other view
        // id counts as accepting: it stores IS_SHOW_PERMISSION, runs the application's deferred
        // init, then initData.
        permissionDialog.setOnClickListener(View.OnClickListener { view ->
            if (view.id == R.id.tv_no) {
                SPUtils.getInstance().put("IS_SHOW_PERMISSION2", true)
                permissionDialog.dismiss()
                showPermissionPop2()
            } else {
                SPUtils.getInstance().put("IS_SHOW_PERMISSION", true)
                MainApplication.getInstance().initAfterPermission()
                permissionDialog.dismiss()
                initData()
            }
        })
        permissionDialog.show()
    }

    private fun showPermissionPop2() {
        val permissionDialog = PermissionDialog(this)
        // Any click on the second dialog is taken as accepting, on the same path as the first
        // dialog's accept.
        permissionDialog.setOnClickListener(View.OnClickListener {
            SPUtils.getInstance().put("IS_SHOW_PERMISSION", true)
            MainApplication.getInstance().initAfterPermission()
            permissionDialog.dismiss()
            initData()
        })
        permissionDialog.show()
    }

    private fun sysInit() {
        // Caches the init result in MainApplication and AppCache. Each optional section is saved
        // only when present, and a failure stores nothing.
        BookApi.getInstance().sysInitBackground()
                .subscribe(object : SimpleEasySubscriber<SysInitResp>() {
                    override fun onSuccess(t: SysInitResp?) {
                        super.onSuccess(t)
                        val result = t?.result
                        result?.let {
                            val mainApplication = MainApplication.getInstance()
                            mainApplication.sysInitBean = it
                            AppCache.saveSysInit(it)
                            result.login_info?.let { UserManager.saveLoginInfo(it) }
                            result.user_info?.let {
                                val userInfo = it
                                UserManager.saveUserInfo(userInfo)
                            }

                            result.readtime_info?.let {
                                val readtime_info = it
                                AppCache.saveWeekReadTimeLen(readtime_info)
                            }

                            result.hot_info?.let {
                                val list = it
                                val resp = WordsResp()
                                // The hot list is set only if the new WordsResp already has a
                                // result object; saveSearchHot runs either way.
                                resp.result?.list = list
                                AppCache.saveSearchHot(resp)
                            }

                            result.free_time?.let {
                                val freeTimeBean = it
                                // Copies the remaining free time from the free_time section onto
                                // the application.
                                mainApplication.freeTimeRemaining = freeTimeBean.free_time
                            }
                        }
                    }

                    override fun onFail(msg: String?) {
                        super.onFail(msg)
                    }
                })
    }

    fun ifNoAd() {
        // Hides the SDK skip text and runs a 1500 ms ring. Only a user without a chosen sex on API
        // above 23 waits for the status bar first.
        tvSkipView.visibility = View.GONE
        if (!AppCache.isSetSex()) {
            if (Build.VERSION.SDK_INT > 23) {
                StatusBarUtils.waitForStatusBar(this) { countDown(1500,0) }
            } else {
                countDown(1500,0)
            }
        } else {
            countDown(1500,0)
        }
    }

    // Advances the skip ring every 16 ms until countDownTime is reached, then leaves the splash
    fun countDown(countDownTime: Int, currentTime: Int) {
        // For 1500 ms, currentTime goes 0, 16 … 1488, drawing progress at each step (for example,
        // 752 gives about 0.50). The 1504 call then takes the end branch, about 95 posts in all.
        mSkipView.visibility = View.VISIBLE
        mSkipView.postDelayed({
            // Once mCountDownDone is set, any other running chain drops into the end branch on its
            // next tick and stops.
            if (currentTime < countDownTime && !mCountDownDone) {
                mSkipView.setProgress(currentTime.toFloat() / countDownTime.toFloat())
                val p = currentTime + 16
                countDown(countDownTime, p)
            } else {
                if (!mCountDownDone)
                    // Full progress is drawn only by the first chain to reach the end.
                    mSkipView.setProgress(1.0f)
                mCountDownDone = true

                // When the app is in the background, nothing opens here; onResume opens the next
                // screen on return.
                if (AppUtils.isAppForeground() && !mSkipFlag) {
                    jump2Main()
                }
            }
        }, 16
        )
    }

    fun jump2Main() {
        // Users without a chosen sex go to preferences first, and only MainActivity receives the
        // push extras.
        if (AppCache.isSetSex()) {
            MainActivity.start(this, mPushExtras)
        } else {
            UserPrefsActivity.start(this)
        }
        finish()
    }

    /**
     * The body is empty and does not call super, so the back key does not close the splash.
     */
    override fun onBackPressed() {

    }

    /**
     * Filled with the whole seconds computed in onADTick.
     */
    private val SKIP_TEXT: String = "跳过 %d"

}
