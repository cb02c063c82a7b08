/*
 * Reads one cached chapter as UTF-8 text; looking up the file creates the book's directory if it
 * is missing.
 */
package com.zalratec.hailiangxs.utils

/**
 * 读取本地缓存的章节正文。
 */
object BookFileUtils {

    /** 章节正文，没有缓存时为空串 */
    @JvmStatic
    fun readChapter(bookId: Int, chapter: Int): String {
        val file = FileUtils.getChapterFile(bookId, chapter)
        return if (file.exists()) file.readText() else ""
    }
}
