package com.zalratec.hailiangxs.page.website

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.utils.FunUtils
import kotlinx.android.synthetic.main.activity_website.*

/**
 * A web page under a title bar. The title is the one given, or the page's own when none is given.
 * Links to other apps (weixin://, alipays:// ...) open those apps; a payment page is loaded with its
 * Referer and closes when it reaches its return address.
 */
class WebsiteActivity : BaseActivity() {

    companion object {
        private const val EXTRA_URL = "url"
        private const val EXTRA_TITLE = "title"
        private const val EXTRA_REFERER = "referer"
        private const val EXTRA_RETURN_URL = "return_url"

        @JvmStatic
        fun start(context: Context, url: String?, title: String?) {
            context.startActivity(intent(context, url, title))
        }

        @JvmStatic
        fun startWithTitle(context: Context, url: String?, title: String?) = start(context, url, title)

        /** An ad's landing page: its deeplink opens the app it names when one can, the page shows behind. */
        @JvmStatic
        fun startWithLoadingAd(context: Context, url: String?, title: String?, loadingUrl: String?) {
            start(context, if (loadingUrl.isNullOrEmpty()) url else loadingUrl, title)
            if (!url.isNullOrEmpty() && url != loadingUrl) openOtherApp(context, url)
        }

        /** A web payment: the page is asked for with its Referer and closes on reaching returnUrl. */
        @JvmStatic
        fun startWithPayType(context: Context, url: String?, payType: String?, referer: String?, returnUrl: String?, title: String?) {
            context.startActivity(intent(context, url, if (title.isNullOrEmpty()) "支付" else title)
                .putExtra(EXTRA_REFERER, referer).putExtra(EXTRA_RETURN_URL, returnUrl))
        }

        /** The explanation of the VIP rights [flag] among the rights [moduleCodes] ("4#5#6"). */
        @JvmStatic
        fun startVipRights(context: Context, flag: String, moduleCodes: String) {
            val url = Uri.parse(FunUtils.getResourceString(R.string.VIP_URL)).buildUpon()
                .appendQueryParameter("flag", flag).appendQueryParameter("module_codes", moduleCodes).build()
            start(context, url.toString(), "会员权益")
        }

        private fun intent(context: Context, url: String?, title: String?): Intent {
            val intent = Intent(context, WebsiteActivity::class.java).putExtra(EXTRA_URL, url).putExtra(EXTRA_TITLE, title)
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            return intent
        }

        private fun openOtherApp(context: Context, url: String): Boolean {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            if (intent.resolveActivity(context.packageManager) == null) return false
            context.startActivity(intent)
            return true
        }
    }

    private var fixedTitle = false

    override fun getLayoutId(): Int = R.layout.activity_website

    override fun getPageName(): String = "网页"

    override fun configViews() {
        val title = intent.getStringExtra(EXTRA_TITLE)
        fixedTitle = !title.isNullOrEmpty()
        view_title.setTitle(title ?: "")
        view_title.setOnClickLeftListener { goBack() }
        tvbutton.setOnClickListener {
            mErrorView.visibility = View.GONE
            ww_website.reload()
        }
        val returnUrl = intent.getStringExtra(EXTRA_RETURN_URL)
        ww_website.settings.javaScriptEnabled = true
        ww_website.settings.domStorageEnabled = true
        ww_website.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                loading_progress.progress = newProgress
                loading_progress.visibility = if (newProgress >= 100) View.GONE else View.VISIBLE
            }

            override fun onReceivedTitle(view: WebView, title: String?) {
                if (!fixedTitle && title != null) view_title.setTitle(title)
            }
        }
        ww_website.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                if (!returnUrl.isNullOrEmpty() && url.startsWith(returnUrl)) {
                    finish()
                    return true
                }
                if (url.startsWith("http://") || url.startsWith("https://")) return false
                openOtherApp(this@WebsiteActivity, url)
                return true
            }

            override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
                loading_progress.visibility = View.VISIBLE
            }

            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                if (request.isForMainFrame) mErrorView.visibility = View.VISIBLE
            }
        }
    }

    override fun initDatas() {
        val url = intent.getStringExtra(EXTRA_URL) ?: return
        val referer = intent.getStringExtra(EXTRA_REFERER)
        if (referer.isNullOrEmpty()) ww_website.loadUrl(url) else ww_website.loadUrl(url, mapOf("Referer" to referer))
    }

    private fun goBack() {
        if (ww_website.canGoBack()) ww_website.goBack() else finish()
    }

    override fun onBackPressed() {
        goBack()
    }

    override fun onDestroy() {
        ww_website.destroy()
        super.onDestroy()
    }
}
