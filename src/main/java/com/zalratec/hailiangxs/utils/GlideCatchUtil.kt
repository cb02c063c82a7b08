/*
 * A single lazily created instance that reports the size of Glide's photo cache folder and clears
 * both of Glide's caches.
 */
package com.zalratec.hailiangxs.utils

import com.bumptech.glide.Glide
import com.zalratec.hailiangxs.MainApplication
import java.io.File

/** Size and clearing of Glide's disk and memory cache. */
class GlideCatchUtil private constructor() {

    private val cacheDir: File? get() = Glide.getPhotoCacheDir(MainApplication.getInstance())

    /**
     * A missing cache folder reports 0B.
     */
    fun getCacheSize(): String = FileUtils.formatFileSize(cacheDir?.let { FileUtils.getFolderSize(it.absolutePath) } ?: 0)

    /** Memory cache on this thread, disk cache on a background thread. */
    fun clearCache() {
        Glide.get(MainApplication.getInstance()).clearMemory()
        // Glide's clearDiskCache must not run on the main thread. Nothing waits for it, so a size
        // read right afterwards may still count the old files.
        Thread { Glide.get(MainApplication.getInstance()).clearDiskCache() }.start()
    }

    companion object {
        private val sInstance by lazy { GlideCatchUtil() }

        @JvmStatic
        fun getInstance(): GlideCatchUtil = sInstance
    }
}
