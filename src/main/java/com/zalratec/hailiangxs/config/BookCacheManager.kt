/*
 * Keeps each book's offline cache: records go through BookCacheDao, while the catalog and chapter
 * text are files inside the folder FileUtils.getBookDir gives for the book. getAllRecords fills
 * each record's size from that folder at call time, so the size reflects files written by
 * saveCatalogs and saveChapter. deleteRecord removes the record first and then the folder, after
 * which getCatalogs returns an empty list and getChapterFile returns null.
 */
package com.zalratec.hailiangxs.config

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zalratec.hailiangxs.bean.BookCatalogs
import com.zalratec.hailiangxs.bean.support.BookCacheRecord
import com.zalratec.hailiangxs.database.BookCacheDao
import com.zalratec.hailiangxs.utils.FileUtils
import java.io.File
import java.io.IOException

object BookCacheManager {

    fun saveRecord(record: BookCacheRecord?) {
        BookCacheDao.save(record)
    }

    fun getRecord(bookId: Int?): BookCacheRecord? {
        return BookCacheDao.find(bookId)
    }

    fun getAllRecords(): List<BookCacheRecord> {
        // Size is recomputed on every call by walking the book folder and formatting the byte
        // total; it is not saved back through the DAO.
        val allRecords = BookCacheDao.findAll()
        for (item in allRecords) {
            val file = FileUtils.getBookDir(item.bookId)
            item.size = FileUtils.formatFileSize(FileUtils.getFolderSize(file.absolutePath))
        }
        return allRecords
    }

    fun deleteRecord(bookId: Int) {
        // An IOException from either step is printed and swallowed; if the DAO delete throws, the
        // folder deletion is never reached.
        try {
            BookCacheDao.delete(bookId)
            FileUtils.deleteRecursively(FileUtils.getBookDir(bookId))
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun getInstance(): BookCacheManager = this

    /** 目录缓存在书籍目录下的 catalog.json，没有缓存时为空表 */
    fun getCatalogs(bookId: Int): List<BookCatalogs.BookCatalog> {
        val file = File(FileUtils.getBookDir(bookId), "catalog.json")
        if (!file.exists()) return ArrayList()
        return try {
            // The anonymous TypeToken keeps the generic list type for Gson; a null parse result or
            // any exception while reading or parsing gives an empty list, the same as a missing
            // file.
            Gson().fromJson<List<BookCatalogs.BookCatalog>>(file.readText(),
                object : TypeToken<List<BookCatalogs.BookCatalog>>() {}.type) ?: ArrayList()
        } catch (e: Exception) {
            ArrayList()
        }
    }

    fun saveCatalogs(bookId: Int, catalogs: List<BookCatalogs.BookCatalog>?) {
        // A null list leaves any existing catalog.json untouched.
        if (catalogs == null) return
        File(FileUtils.getBookDir(bookId), "catalog.json").writeText(Gson().toJson(catalogs))
    }

    /** 已缓存的章节文件，没有缓存时返回 null */
    fun getChapterFile(bookId: Int, chapter: Int): File? {
        // A zero-length file counts as not cached, so a chapter saved with null or empty content
        // is reported as null here.
        return FileUtils.getChapterFile(bookId, chapter).takeIf { it.exists() && it.length() > 0 }
    }

    fun saveChapter(bookId: Int, chapter: Int, content: String?) {
        // Null content is written as an empty file, overwriting any earlier text.
        FileUtils.getChapterFile(bookId, chapter).writeText(content ?: "")
    }
}
