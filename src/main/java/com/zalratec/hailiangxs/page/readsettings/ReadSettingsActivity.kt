package com.zalratec.hailiangxs.page.readsettings

import android.app.Activity
import android.content.Intent
import androidx.appcompat.widget.SwitchCompat
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.api.BookApi
import com.zalratec.hailiangxs.bean.BaseBean
import com.zalratec.hailiangxs.commonViews.TitleView
import com.zalratec.hailiangxs.config.AppCache
import com.zalratec.hailiangxs.config.ReadConfig
import com.zalratec.hailiangxs.net.LoggingSubscriber

/**
 * The reader's "more settings" page: volume-key paging, the full-screen menu button, keep the
 * screen on, portrait lock and auto-buy of the next chapter. Each switch is stored at once; the
 * reader applies them when it resumes.
 */
class ReadSettingsActivity : BaseActivity() {

    companion object {
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, ReadSettingsActivity::class.java))
            activity.overridePendingTransition(R.anim.in_from_right, R.anim.stay_300)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_read_settings

    override fun getPageName(): String = "阅读设置页面"

    override fun configViews() {
        findViewById<TitleView>(R.id.view_title).setOnClickLeftListener(object : TitleView.OnClickLeftListener {
            override fun onClick() {
                finish()
            }
        })
        val config = ReadConfig.getInstance()
        bind(R.id.swVolumeFlip, config.isVolumeFlip()) { config.setVolumeFlip(it) }
        bind(R.id.swFullScreenMenu, config.isFullScreenMenu()) { config.setFullScreenMenu(it) }
        bind(R.id.swKeepScreenOn, AppCache.isKeepScreenOn()) { AppCache.setKeepScreenOn(it) }
        bind(R.id.swLockPortrait, AppCache.isScreenRotationLocked()) { AppCache.setScreenRotationLock(it) }
        bind(R.id.swAutoBuy, AppCache.isAutoBuy()) {
            AppCache.setAutoBuy(it)
            BookApi.getInstance().setAutoBuy(if (it) "1" else "2").subscribe(LoggingSubscriber<BaseBean>())
        }
    }

    private fun bind(id: Int, checked: Boolean, onChange: (Boolean) -> Unit) {
        val switch = findViewById<SwitchCompat>(id)
        switch.isChecked = checked
        switch.setOnCheckedChangeListener { _, isChecked -> onChange(isChecked) }
    }

    override fun initDatas() {
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.stay_300, R.anim.out_to_right)
    }
}
