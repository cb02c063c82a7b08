/*
 * Shows a web page inside a ContentView and bridges it to the app. initDatas registers with
 * EventBus, inflates the layout, sets up the title bar and WebView, then posts FuliRefreshTask;
 * onDestroy must later unregister. The WebViewClient records the current URL and an error flag,
 * which decide whether the WebView or the error view is shown. A JsBridge exposed as iqiyTest lets
 * page scripts call into the app. EventBus events call page JavaScript or reload it, and openAd
 * ties the bridge's showAdVideo to the later RewardVideoEvent.
 */
package com.zalratec.hailiangxs.page.main.fuli

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout

import com.blankj.utilcode.util.BarUtils
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.zalratec.hailiangxs.MainApplication
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.api.BookApi
import com.zalratec.hailiangxs.bean.OpenPushSuccessEvent
import com.zalratec.hailiangxs.bean.RefreshFuliEvent
import com.zalratec.hailiangxs.bean.RewardVideoEvent
import com.zalratec.hailiangxs.commonViews.TitleView
import com.zalratec.hailiangxs.config.AppCache
import com.zalratec.hailiangxs.config.UserManager
import com.zalratec.hailiangxs.page.login.LoginActivity
import com.zalratec.hailiangxs.page.main.view.ContentView
import com.zalratec.hailiangxs.page.videoad.RewardVideoActivity
import com.zalratec.hailiangxs.utils.DialogUtils
import com.zalratec.hailiangxs.utils.FunUtils

import kotlinx.android.synthetic.main.activity_website.view.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FuliView(context : Context): ContentView(context){
    /**
     * Set by showAdVideo and cleared by onDismiss or setOpenAd; only while it is true does a
     * RewardVideoEvent run videoSuccess in the page.
     */
    private var openAd = false
    /**
     * Set by a main-frame load error and cleared when the next page starts, so onPageFinished
     * keeps a failed load hidden.
     */
    var mErrorShowing: Boolean = false;
    /**
     * Volatile because onPageStarted writes it on the UI thread, while getHeaderData reads it from
     * the WebView's JavaScript bridge thread.
     */
    @Volatile
    private var currentPageUrl: String? = null

    override fun initStatusBar() {
        ImmersionBar.with(context as Activity)
            .reset()
            .navigationBarEnable(false)
            .statusBarDarkFont(true)
            .init()
    }

    override fun initDatas() {
        EventBus.getDefault().register(this)

        // Attaches the layout to this view, which the synthetic view_title, ww_website and other
        // view references need, so it must run before they are used.
        LayoutInflater.from(context).inflate(R.layout.activity_website, this, true)

        val titleParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT)
        // The top margin equals the status bar height, so the title starts below the status bar.
        titleParams.setMargins(0, BarUtils.getStatusBarHeight(), 0, 0)
        view_title.layoutParams = titleParams

        // The back arrow starts hidden; updateTitle shows it once the WebView has history.
        view_title.setLeftVisiable(View.GONE)
        view_title.setOnClickLeftListener {
            if (ww_website.canGoBack()){
                ww_website.goBack()
            }
        }

        initWebView()

        // The handler uses the current thread's looper, so FuliRefreshTask runs after initDatas
        // returns rather than inside it.
        Handler().post(FuliRefreshTask)

    }

    override fun onDestroy() {
        // Pairs with the register call in initDatas; without it EventBus keeps delivering events
        // to this view.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Once the page is hidden, a later video event no longer triggers videoSuccess.
     */
    override fun onDismiss() {
        openAd = false
    }

    override fun onShow() {
        // Notifies the page script each time the view is shown; the empty callback discards any
        // result.
        ww_website.evaluateJavascript("javascript:openMenuSuccess()", ValueCallback<String> { })
    }

    @SuppressLint("SetJavaScriptEnabled")
    fun initWebView() {
        val url = FunUtils.getResourceString(R.string.FU_LI)
        // The same resource URL is the reference origin that isFuliOrigin compares against.
        ww_website!!.loadUrl(url)
        //支持js
        ww_website!!.settings.javaScriptEnabled = true

        //与js交互
        ww_website!!.addJavascriptInterface(JsBridge(), "iqiyTest")
        //设置适应Html5
        ww_website!!.settings.domStorageEnabled = true
        // Every load goes to the network instead of the HTTP cache.
        ww_website!!.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        // The retry button reloads the current page.
        tvbutton.setOnClickListener {
            ww_website.reload()
        }
        ww_website!!.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // At 100 the bar is hidden; any other value, for example 40, shows the bar and
                // sets it to 40.
                if (newProgress == 100) {
                    loading_progress!!.visibility = View.GONE
                } else {
                    if (loading_progress!!.visibility == View.GONE) loading_progress!!.visibility =
                        View.VISIBLE
                    loading_progress!!.progress = newProgress
                }
            }
        }
        ww_website!!.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                // Reads the document title half a second after the load finishes, then updateTitle
                // fixes the back arrow and may replace the title.
                view_title.postDelayed(object : Runnable{
                    override fun run() {
                        if (!TextUtils.isEmpty(view.title)) {
                            view_title.setTitle(view.title)
                            updateTitle()
                        }
                    }
                }, 500)
                if(ww_website != null) {
                    // Once a main-frame error has been set for this load, the WebView stays hidden
                    // and the error view stays up.
                    if (mErrorShowing) {
                        ww_website.visibility = View.GONE
                    } else {
                        ww_website.visibility = View.VISIBLE
                        mErrorView.visibility = View.GONE
                    }
                }
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // Records the URL at the start of each navigation for the origin check in
                // getHeaderData.
                currentPageUrl = url
                mErrorShowing = false
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                super.onReceivedError(view, request, error)
                // Sub-resource failures, and a null request, are ignored; only a main-frame
                // failure swaps in the error view.
                if (request?.isForMainFrame != true) return
                mErrorShowing = true
                ww_website.visibility = View.GONE;
                mErrorView.visibility = View.VISIBLE;
                loading_progress.visibility = View.VISIBLE;
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // Every URL is loaded in this WebView and true is returned. A URL ending in .apk
                // is also handed to an ACTION_VIEW intent, and any exception from starting it is
                // swallowed.
                view.loadUrl(url)
                if (url.endsWith(".apk")) {

                    try {
                        val intent = Intent()
                        intent.action = "android.intent.action.VIEW"
                        val content_uri = Uri.parse(url)
                        intent.data = content_uri
                        (context as Activity).startActivity(intent)
                    } catch (e: Exception) {

                    }

                }
                return true
            }

        }


    }

    private fun isFuliOrigin(url: String?): Boolean {
        if (url.isNullOrEmpty()) return false
        val base = Uri.parse(FunUtils.getResourceString(R.string.FU_LI))
        val page = Uri.parse(url)
        val baseHost = base.host ?: return false
        return page.scheme.equals(base.scheme, ignoreCase = true) &&
                baseHost.equals(page.host, ignoreCase = true) &&
                page.port == base.port
    }

    /**
     * With no back history, the title is reset to the fixed page name and the back arrow is
     * hidden.
     */
    fun updateTitle(){
        if (ww_website.canGoBack()) {
            view_title.setLeftVisiable(View.VISIBLE)
        } else {
            view_title.setTitle("福利中心")
            view_title.setLeftVisiable(View.GONE)
        }
    }

    fun isOpenAd(): Boolean {
        return openAd
    }

    fun setOpenAd(openAd: Boolean) {
        this.openAd = openAd
    }

    /**
     * Starts that package's launcher activity in a new task.
     */
    fun launchWechat(){
        val intent = Intent(Intent.ACTION_MAIN)
        val cmp =  ComponentName("com.tencent.mm","com.tencent.mm.ui.LauncherUI");
        intent.addCategory(Intent.CATEGORY_LAUNCHER)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.component = cmp;
        (context as Activity).startActivity(intent)
    }

    /**
     * Main-thread delivery is needed because evaluateJavascript must run on the WebView's UI
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun openPushSuccess(event: OpenPushSuccessEvent) {
        ww_website.evaluateJavascript("javascript:openPushSuccess()", ValueCallback<String> { })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshWeb(refresh: RefreshFuliEvent) {
        ww_website.reload()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun retroactive(event: RewardVideoEvent) {
        // Calls videoSuccess only when the event's startOrEnd flag is true and this page started
        // the video.
        if (event.startOrEnd) {
            if (openAd) {
                ww_website.evaluateJavascript("javascript:videoSuccess()", ValueCallback<String> { })
            }
        }
    }

    inner class JsBridge{
        @JavascriptInterface
        fun jumpTo(jumpIndex : Int){
            FunUtils.jsJumpTo(jumpIndex, context)
        }

        @JavascriptInterface
        fun showAdVideo(){
            // Set before the video starts, so the RewardVideoEvent that follows passes the openAd
            // check in retroactive.
            openAd = true
            RewardVideoActivity.start(context as Activity, "withdraw", 0)
        }

        @JavascriptInterface
        fun getHeaderData(): String {
            // Pages outside the resource URL's origin receive an empty JSON object, "{}", instead
            // of the API headers.
            if (!isFuliOrigin(currentPageUrl)) {
                return Gson().toJson(emptyMap<String, String>())
            }
            val headers = BookApi.getHeaderMap()
            return Gson().toJson(headers)
        }

        @JavascriptInterface
        fun getTaskCompleteStatus(): String{
            return FunUtils.getTaskCompleteStatus(context as Activity)
        }

        @JavascriptInterface
        fun shareApp(){
            val shareImg = AppCache.getShareImg()
            // The three text arguments are passed as empty strings; only the cached share image is
            // supplied.
            DialogUtils.showShareDialog(
                context as Activity,
                "",
                "",
                "",
                shareImg
            )
            MainApplication.getInstance().trackEventWithValue("我的页","分享点击")
        }

        @JavascriptInterface
        fun isUserLogin(): Boolean {
            // If the user is not logged in, LoginActivity is started, and the login state is read
            // again at that moment.
            if (!UserManager.isLogin()) {
                LoginActivity.start(context as Activity)
            }
            return UserManager.isLogin()
        }

        @JavascriptInterface
        fun openPush(){
            FunUtils.gotoSet(context as Activity)
        }
    }

    /**
     * Returns the same fixed name that updateTitle uses as the default title.
     */
    override fun getPageName(): String {
        return "福利中心"
    }
}
