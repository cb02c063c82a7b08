/*
 * Shows the font list in a vertical RecyclerView and passes font download progress to its adapter,
 * sliding in from the right on open and out to the right on close. configViews builds the title
 * bar, the list and its FontAdapter. initDatas fills the adapter from FontManager. Each
 * FontDownloadEvent hands its type and percent to the adapter's setProgress.
 */
package com.zalratec.hailiangxs.page.fontsettings

import android.app.Activity
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.commonViews.TitleView
import com.zalratec.hailiangxs.config.EventBusPoster
import com.zalratec.hailiangxs.config.FontManager
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FontSettingsActivity : BaseActivity() {

    private var mTitleView: TitleView? = null
    private var mFontTv: RecyclerView? = null
    private var mFontAdapter: FontAdapter? = null

    /**
     * Depends on configViews having already created mFontAdapter; if it is still null, the safe
     * call skips loading the list.
     */
    override fun initDatas() {
        mFontAdapter?.setData(FontManager.getFontList())
    }

    /**
     * Delivered on the main thread, so the adapter can update its views straight from download
     * events.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun fontDownload(event: EventBusPoster.FontDownloadEvent) {
        mFontAdapter?.setProgress(event.type, event.percent)
    }

    override fun finish() {
        super.finish()
        // Pairs with the in_from_right/stay_300 transition in start, so the page slides out to the
        // right while the screen below stays put.
        overridePendingTransition(R.anim.stay_300,R.anim.out_to_right)
    }

    override fun configViews() {
        mTitleView = findViewById(com.app.reader.ppxs.R.id.view_title)
        mFontTv = findViewById(R.id.rv_font)
        mFontAdapter = FontAdapter(this)
        mFontTv?.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        mFontTv?.adapter = mFontAdapter

        mTitleView?.setOnClickLeftListener(object : TitleView.OnClickLeftListener {
            override fun onClick() {
                finish()
            }
        })
    }

    override fun getLayoutId(): Int  = R.layout.activity_font_settings

    override fun getPageName(): String = "字体设置页面"
    companion object {
        fun start(activity: Activity?) {
            // A null activity is ignored and nothing is launched.
            if (activity != null) {
                activity.startActivity(Intent(activity, FontSettingsActivity::class.java))
                activity.overridePendingTransition(R.anim.in_from_right, R.anim.stay_300)
            }
        }
    }
}
