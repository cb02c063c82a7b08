/*
 * Downloads an APK from a url and opens the system installer on it. start() stores the optional ad
 * response in a shared companion field and passes the url in the intent, and onStartCommand starts
 * download() unless one is running. The transfer runs in an Rx map on an IO thread, writing to the
 * file FileUtils picks for the url and posting percent events. The main-thread subscriber then
 * either launches an ACTION_VIEW install intent or posts a failure event. AdManager2 is told when
 * a download starts and, only after the installer is launched, when it finishes.
 */
package com.zalratec.hailiangxs.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.IBinder
import android.text.TextUtils
import androidx.core.content.FileProvider
import com.zalratec.hailiangxs.MainApplication
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.ShiYuAdResp
import com.zalratec.hailiangxs.bean.UpgradeDownloadEvent
import com.zalratec.hailiangxs.bean.UpgradeFailEvent
import com.zalratec.hailiangxs.config.AdManager2
import com.zalratec.hailiangxs.config.EventBusPoster
import com.zalratec.hailiangxs.net.LoggingSubscriber
import com.zalratec.hailiangxs.utils.FileUtils
import com.zalratec.hailiangxs.utils.ToastUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Func1
import rx.schedulers.Schedulers

class UpgradeService : Service() {

    companion object Factory {
        /**
         * Every service instance shares this field, and each start() call overwrites it, with null
         * when no response is passed.
         */
        var adResp: ShiYuAdResp? = null
        private var urlKey = "URL"
        fun start(context: Context, url: String?, resp: ShiYuAdResp? = null) {
            adResp = resp
            val intent = Intent(context, UpgradeService::class.java)
            intent.putExtra(urlKey, url)
            context.startService(intent)
        }

    }

    /**
     * This is true from download() until onResult, and onStartCommand checks it to refuse a second
     * download with a toast.
     */
    private var isRunning = false
    private var url: String? = null
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // The default return value is taken before the intent is handled. With a null intent the
        // url is null, so nothing starts.
        val startCommand = super.onStartCommand(intent, flags, startId)
        url = intent?.getStringExtra(urlKey)
        if (!TextUtils.isEmpty(url)) {
            if (isRunning) {
                ToastUtils.showLong("正在下载中...")
            } else {
                download()
            }
        }
        return startCommand
    }

    private fun download() {
        adResp?.let{
            AdManager2.downLoadStart(it)
        }
        ToastUtils.showLong("开始下载...")
        isRunning = true
        Observable.just<Void>(null)
            .observeOn(Schedulers.io())
            .map(object : Func1<Void?, String> {
                override fun call(aVoid: Void?): String? {
                    val apkFile = FileUtils.getApkDownloadFile(url)
                    // 应用下载逻辑
                    val responseBody = BookApiClient.getReleaseInstance().downloadFile(url)
                    var inputStream: InputStream? = null
                    val contentLength = responseBody.contentLength()
                    // 应用缓存文件，检查APK包是否完整
                    if (contentLength > 0 && apkFile.length() == contentLength) {
                        responseBody.close()
                        return apkFile.absolutePath
                    }
                    var read: Int
                    val buffer = ByteArray(4 * 1024)
                    var sum: Long = 0
                    var fileOutputStream: OutputStream? = null
                    return try {
                        inputStream = responseBody.byteStream()
                        // FileOutputStream truncates the file, so a partial earlier file is
                        // overwritten rather than appended to.
                        fileOutputStream = FileOutputStream(apkFile)
                        while (inputStream.read(buffer).also { read = it } != -1) {
                            fileOutputStream.write(buffer, 0, read)
                            sum += read.toLong()
                            val percent = (sum * 100 / contentLength).toInt()
                            EventBusPoster.postUpgradeDownload(UpgradeDownloadEvent(percent))
                        }
                        fileOutputStream.flush()
                        apkFile.absolutePath
                    } catch (e: Exception) {
                        // Whatever was written before the exception stays in apkFile. The length
                        // check above reuses it only when it matches the full size.
                        null
                    } finally {
                        try {
                            inputStream?.close()
                        } catch (e: IOException) {
                            e.printStackTrace()
                            // A failed close turns the result into null, so the subscriber posts a
                            // failure even after a full copy.
                            return null
                        }
                        try {
                            fileOutputStream?.close()
                        } catch (e: IOException) {
                            e.printStackTrace()
                            return null
                        }
                    }
                }
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : LoggingSubscriber<String>() {
                override fun onSuccess(s: String?) {
                    if (s == null) {
                        EventBusPoster.postUpgradeFail(UpgradeFailEvent())
                        return
                    }

                    val intent = Intent(Intent.ACTION_VIEW)
                    //判断是否是AndroidN以及更高的版本
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // Assigning flags replaces any earlier ones. FLAG_ACTIVITY_NEW_TASK is
                        // needed because the activity is started from a service rather than from
                        // an activity.
                        intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        val contentUri = FileProvider.getUriForFile(
                            MainApplication.getInstance(),
                            "com.app.reader.ppxs.fileprovider",
                            File(s)
                        )
                        intent.setDataAndType(contentUri, "application/vnd.android.package-archive")
                    } else {
                        intent.setDataAndType(
                            Uri.fromFile(File(s)),
                            "application/vnd.android.package-archive"
                        )
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    startActivity(intent)
                    adResp?.let{
                        AdManager2.downLoadFinish(it)
                    }
                }

                override fun onFailure(error: String?) {
                    EventBusPoster.postUpgradeFail(UpgradeFailEvent())
                }

                override fun onResult(success: Boolean, s: String?, error: Throwable?) {
                    // Clearing isRunning here is what lets a later start() download again.
                    isRunning = false
                }

            })
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }
}
