/*
 * Shows download progress driven by UpgradeDownloadEvent and UpgradeFailEvent posted on EventBus,
 * and turns its one button into a retry after a failure. The failed flag decides what the button
 * does: dismiss while downloading, restart once failed. Events are received only between onStart
 * and onStop.
 */
package com.zalratec.hailiangxs.upgrade

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.ProgressBar
import android.widget.TextView
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.bean.UpgradeDownloadEvent
import com.zalratec.hailiangxs.bean.UpgradeFailEvent
import com.zalratec.hailiangxs.service.UpgradeService
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Downloads the new version through UpgradeService and shows its progress; the service installs the
 * package when done. A forced upgrade can't be closed; otherwise "后台下载" leaves the download
 * running behind. After a failure the button starts it again.
 */
class DownloadDialog(context: Context, private val url: String?, private val force: Boolean) : Dialog(context) {
    /**
     * Set by onFail and cleared at each start.
     */
    private var failed = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must come before super.onCreate and setContentView, because a window feature can't be
        // requested once content exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_download)
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
        setCancelable(!force)
        setCanceledOnTouchOutside(false)
        val button = findViewById<TextView>(R.id.tv_download_hide)
        button.visibility = if (force) View.GONE else View.VISIBLE
        button.setOnClickListener {
            // Dismissing tells the service nothing.
            if (failed) startDownload() else dismiss()
        }
        startDownload()
    }

    override fun onStart() {
        super.onStart()
        // The check keeps a second onStart from registering twice, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    private fun startDownload() {
        failed = false
        findViewById<TextView>(R.id.tv_download_title).text = "正在下载新版本"
        findViewById<TextView>(R.id.tv_download_hide).text = "后台下载"
        // Restores the hidden button for forced upgrades after onFail made it visible.
        findViewById<TextView>(R.id.tv_download_hide).visibility = if (force) View.GONE else View.VISIBLE
        // Each retry calls the service's start again with the same url.
        UpgradeService.start(context, url)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onProgress(event: UpgradeDownloadEvent) {
        findViewById<ProgressBar>(R.id.pb_download).progress = event.percent
        findViewById<TextView>(R.id.tv_download_percent).text = "${event.percent}%"
        // A forced dialog stays open even at 100%.
        if (event.percent >= 100 && !force) dismiss()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFail(event: UpgradeFailEvent) {
        failed = true
        findViewById<TextView>(R.id.tv_download_title).text = "下载失败"
        findViewById<TextView>(R.id.tv_download_hide).apply {
            text = "重新下载"
            visibility = View.VISIBLE
        }
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }
}
