/*
 * Downloads fonts one after another. start() hands a FontData to the service, and onStartCommand
 * queues it unless an equal one is already waiting. download() copies the head of the queue on an
 * IO thread through FontDownloadFunc, then returns to the main thread, removes the head, clears
 * isRunning and starts the next font, so only one transfer runs at a time.
 */
package com.zalratec.hailiangxs.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import com.zalratec.hailiangxs.bean.FontData
import com.zalratec.hailiangxs.net.LoggingSubscriber
import com.zalratec.hailiangxs.utils.ToastUtils
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class DownloadFontService : Service() {

    companion object {
        private var fontDataKey = "FONT_DATA"
        fun start(context: Context, data: FontData) {
            val intent = Intent(context, DownloadFontService::class.java)
            intent.putExtra(fontDataKey, data)
            context.startService(intent)
        }

    }

    private var isRunning = false
    private val mQueue = mutableListOf<FontData>()
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        intent?.getSerializableExtra(fontDataKey)?.let {
            if (it is FontData) {
                // The head stays in mQueue until its download ends, so a font that is already
                // downloading also counts as a duplicate.
                if (mQueue.contains(it)) {
                    ToastUtils.showLong("已经在下载队列")
                } else {
                    mQueue.add(it)
                }
            }
            download()
        }

        return super.onStartCommand(intent, flags, startId)
    }

    private fun download() {
        if (isRunning) return
        if (mQueue.size == 0) return
        val fontData = mQueue[0]
        isRunning = true
        Observable.just<Void>(null)
            .observeOn(Schedulers.io())
            .map(FontDownloadFunc(fontData))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : LoggingSubscriber<String>() {
                override fun onResult(success: Boolean, s: String?, error: Throwable?) {
                    // Removing the head and calling download() again here is what moves the queue
                    // on. The success flag is not checked, so a failed font is dropped like a
                    // finished one.
                    mQueue.remove(fontData)
                    isRunning = false
                    download()
                }

                override fun onSuccess(s: String?) {
                    if (s == null) onFailure(null)   // no file: the download was cut off
                }

                override fun onFailure(error: String?) {
                    ToastUtils.showLong("下载失败")
                }
            })
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

}
