/*
 * Builds the paths for book, font, APK and temporary files under PathConfig's directories,
 * creating each parent directory on demand through dir. Also sizes and deletes directory trees. It
 * unpacks .tar.gz book archives by reading raw tar headers from a gzip stream, writing regular
 * files and directories and skipping the data of every other entry type.
 */
package com.zalratec.hailiangxs.utils

import android.content.Context
import com.zalratec.hailiangxs.PathConfig
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.text.DecimalFormat
import java.util.zip.GZIPInputStream

/**
 * 文件与目录：书籍章节、字体、安装包、临时文件都放在 PathConfig 的 xdata 目录下。
 */
object FileUtils {

    @JvmStatic
    fun getFilesDirPath(context: Context): String = context.filesDir.absolutePath

    @JvmStatic
    fun getCacheDirPath(context: Context): String = context.cacheDir.absolutePath

    /**
     * Every path getter calls this, so even a read-only lookup creates its directory.
     */
    private fun dir(path: String): File = File(path).apply { if (!exists()) mkdirs() }

    /** 整本书解压目录：book/<bookId>/ */
    @JvmStatic
    fun getBookDirectory(bookId: Int?): File = dir(PathConfig.bookDir + bookId)

    /**
     * Same directory as getBookDirectory.
     */
    @JvmStatic
    fun getBookDir(bookId: Int?): File = getBookDirectory(bookId)

    /** 章节缓存文件：book/<bookId>/<chapter>.txt */
    @JvmStatic
    fun getChapterFile(bookId: Int, chapter: Int): File = File(getBookDirectory(bookId), "$chapter.txt")

    /**
     * Gives only a path; the file is not created. The name depends only on bookId, so a new
     * download of the same book reuses it.
     */
    @JvmStatic
    fun createBookTempDirectory(bookId: Int): File = File(dir(PathConfig.dataDir), "book_$bookId.tar.gz.tmp")

    @JvmStatic
    fun createFontTempDirectory(): File = File(dir(PathConfig.fontDir), "font_${System.currentTimeMillis()}.tmp")

    @JvmStatic
    fun createTempDirectory(): File = File(dir(PathConfig.dataDir), "tmp_${System.currentTimeMillis()}")

    @JvmStatic
    fun getFontFile(type: String?): File = File(dir(PathConfig.fontDir), "$type.ttf")

    /** 同一地址的安装包落在同一个文件，已下载完整的可以直接安装 */
    @JvmStatic
    fun getApkDownloadFile(url: String?): File =
        File(dir(PathConfig.apkDir), (url ?: "").substringAfterLast('/').substringBefore('?').ifEmpty { "download" }
            .let { if (it.endsWith(".apk")) it else "$it.apk" })

    /**
     * For example, 1023 gives 1023B, 1536 gives 1.50KB and 1048576 gives 1.00MB.
     */
    @JvmStatic
    fun formatFileSize(size: Long): String {
        val df = DecimalFormat("0.00")
        return when {
            size < 1024 -> "${size}B"
            size < 1024 * 1024 -> df.format(size / 1024.0) + "KB"
            size < 1024L * 1024 * 1024 -> df.format(size / 1048576.0) + "MB"
            else -> df.format(size / 1073741824.0) + "GB"
        }
    }

    @JvmStatic
    fun getFolderSize(path: String): Long {
        val file = File(path)
        if (!file.exists()) return 0
        if (file.isFile) return file.length()
        // Sums files depth first; an unreadable directory counts as 0.
        return file.listFiles()?.sumOf { getFolderSize(it.absolutePath) } ?: 0
    }

    @JvmStatic
    @Throws(IOException::class)
    fun deleteRecursively(file: File) {
        // Children go first because a directory can only be deleted once it is empty. The first
        // failure throws and leaves the rest in place.
        if (file.isDirectory) file.listFiles()?.forEach { deleteRecursively(it) }
        if (file.exists() && !file.delete()) throw IOException("delete failed: " + file.absolutePath)
    }

    /** 解压 .tar.gz 到目标目录 */
    @JvmStatic
    @Throws(IOException::class)
    fun extractTarGz(src: String, destDir: String) {
        // The root is canonical so that the containment check below compares resolved paths.
        val root = dir(destDir).canonicalFile
        GZIPInputStream(BufferedInputStream(FileInputStream(src))).use { input ->
            val header = ByteArray(512)
            // Stops at the end of the stream, or at a header starting with a zero byte, which is
            // how a tar archive ends.
            while (readFully(input, header) && header[0].toInt() != 0) {
                // The ustar layout puts the name at offset 0 (100 bytes), the size as octal text
                // at 124, the type at 156 and the prefix at 345 (155 bytes).
                val name = String(header, 0, 100, Charsets.UTF_8).substringBefore('\u0000')
                val prefix = String(header, 345, 155, Charsets.UTF_8).substringBefore('\u0000')
                val sizeText = String(header, 124, 12, Charsets.US_ASCII).trim { it <= ' ' || it == '\u0000' }
                // For example, the size text 00000001750 is octal for 1000 bytes.
                val size = if (sizeText.isEmpty()) 0L else sizeText.toLong(8)
                val type = header[156].toInt().toChar()
                val target = File(root, if (prefix.isEmpty()) name else "$prefix/$name").canonicalFile
                // An entry such as ../x resolves outside root and stops the whole extraction.
                if (!target.path.startsWith(root.path)) throw IOException("bad entry: $name")
                var left = size
                // Type 5 is a directory and carries no data.
                if (type == '5') {
                    target.mkdirs()
                } else {
                    // Regular files are type 0 or NUL. For links and other types, out stays null
                    // and their data is read and thrown away.
                    val out = if (type == '0' || type == '\u0000') {
                        target.parentFile?.mkdirs(); FileOutputStream(target)
                    } else null
                    val buf = ByteArray(8192)
                    while (left > 0) {
                        val n = input.read(buf, 0, minOf(buf.size.toLong(), left).toInt())
                        // Fewer bytes than the header's size means the archive ended early.
                        if (n < 0) throw IOException("truncated archive")
                        out?.write(buf, 0, n)
                        left -= n
                    }
                    out?.close()
                }
                // Entry data is padded to a 512-byte block: 1000 bytes need 24 more, and 512 bytes
                // need none.
                val pad = (512 - size % 512) % 512
                input.skipNBytesCompat(pad)
            }
        }
    }

    /** 同 extractTarGz，出错只记日志 */
    @JvmStatic
    fun extractTarGzQuiet(src: String, destDir: String) {
        try {
            extractTarGz(src, destDir)
        } catch (e: IOException) {
            DebugLog.logThrowable(e)
        }
    }

    /**
     * Also returns false when the stream ends part way through the block.
     */
    private fun readFully(input: InputStream, buf: ByteArray): Boolean {
        var off = 0
        while (off < buf.size) {
            val n = input.read(buf, off, buf.size - off)
            if (n < 0) return false
            off += n
        }
        return true
    }

    private fun InputStream.skipNBytesCompat(n: Long) {
        var left = n
        while (left > 0) {
            // Stops quietly at the end of the stream, and the next header read then ends the loop.
            if (read() < 0) return
            left--
        }
    }
}
