/*
 * Streams one font from its url into a temporary file and posts progress for the font's type after
 * each chunk. It then moves the file over the font's own file and returns that path. It runs
 * inside an Rx map on an IO thread, and a null result tells the subscriber that no font was
 * written.
 */
package com.zalratec.hailiangxs.service

import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.FontData
import com.zalratec.hailiangxs.config.EventBusPoster
import com.zalratec.hailiangxs.utils.FileUtils
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import rx.functions.Func1

class FontDownloadFunc(private val fontData: FontData) :
    Func1<Void?, String> {
    override fun call(aVoid: Void?): String? {
        val tmpFile = FileUtils.createFontTempDirectory()
        val responseBody = BookApiClient.getReleaseInstance().downloadFile(fontData.url)
        val contentLength = responseBody.contentLength()
        var inputStream: InputStream? = null
        var fileOutputStream: OutputStream? = null
        return try {
            var read: Int
            val buffer = ByteArray(4 * 1024)
            var sum: Long = 0
            inputStream = responseBody.byteStream()
            fileOutputStream = FileOutputStream(tmpFile)
            while (inputStream.read(buffer).also { read = it } != -1) {
                fileOutputStream.write(buffer, 0, read)
                sum += read.toLong()
                // This is the share of bytes read so far against the reported length; for example,
                // 2048 of 8192 bytes gives 25.
                val percent = (sum * 100 / contentLength).toInt()
                EventBusPoster.postFontDownload(fontData.type, percent)
            }
            fileOutputStream.flush()
            val toFile = FileUtils.getFontFile(fontData.type)
            // The old font file is deleted first so that renameTo can put the new file in its
            // place.
            toFile?.delete()
            if (toFile != null) {
                tmpFile.renameTo(toFile)
                EventBusPoster.postFontDownload(fontData.type, 100)   // the font is there
            }
            toFile.absolutePath
        } catch (e: Exception) {
            tmpFile.delete()   // cut off: no part of the file stays, and the font's row goes back to 下载
            EventBusPoster.postFontDownload(fontData.type, -1)
            null
        } finally {
            try {
                inputStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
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

}
