/*
 * A single lazily created instance that saves a picture by url. Glide downloads it on a new
 * thread, and the file is copied to a name derived from the url's MD5. That copy is then inserted
 * into the system image store.
 */
package com.zalratec.hailiangxs.utils

import android.provider.MediaStore
import com.blankj.utilcode.util.EncryptUtils
import com.bumptech.glide.Glide
import com.zalratec.hailiangxs.MainApplication
import com.zalratec.hailiangxs.PathConfig
import java.io.File

/**
 * Saves network pictures: download keeps a local copy (see getCachePath) and adds it to the
 * gallery.
 */
class ImageLoader private constructor() {

    interface ImageSavedListener {
        fun onSaved()
    }

    /** The local file a picture url is saved to. */
    fun getCachePath(url: String?): String =
        File(File(PathConfig.dataDir).apply { mkdirs() }, EncryptUtils.encryptMD5ToString(url ?: "") + ".jpg").absolutePath

    /** Downloads off the main thread; the listener is called when done, also after a failure. */
    fun download(url: String?, listener: ImageSavedListener?) {
        Thread {
            try {
                val app = MainApplication.getInstance()
                // get blocks until the download ends, which is why this runs on its own thread.
                val file = Glide.with(app).downloadOnly().load(url).submit().get()
                val target = File(getCachePath(url))
                // Overwrites, so saving the same url twice replaces the copy.
                file.copyTo(target, true)
                MediaStore.Images.Media.insertImage(app.contentResolver, target.absolutePath, target.name, null)
            } catch (e: Exception) {
                DebugLog.logThrowable(e)
            }
            // Runs on this background thread, so a listener that touches views must switch to the
            // main thread.
            listener?.onSaved()
        }.start()
    }

    companion object {
        private val sInstance by lazy { ImageLoader() }

        @JvmStatic
        fun getInstance(): ImageLoader = sInstance
    }
}
