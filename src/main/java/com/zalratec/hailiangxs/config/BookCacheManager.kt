package com.zalratec.hailiangxs.config

import com.zalratec.hailiangxs.bean.support.BookCacheRecord
import com.zalratec.hailiangxs.database.BookCacheDao
import com.zalratec.hailiangxs.utils.FileUtils
import java.io.IOException

object BookCacheManager {

    fun saveRecord(record: BookCacheRecord?) {
        BookCacheDao.save(record)
    }

    fun getRecord(bookId: Int?): BookCacheRecord? {
        return BookCacheDao.find(bookId)
    }

    /**
     * Sizes are recomputed from disk on each call by walking every book directory, so the cost
     * grows with the number and size of cached books.
     */
    fun getAllRecords(): List<BookCacheRecord> {
        val allRecords = BookCacheDao.findAll()
        for (item in allRecords) {
            val file = FileUtils.getBookDir(item.bookId)
            item.size = FileUtils.formatFileSize(FileUtils.getFolderSize(file.absolutePath))
        }
        return allRecords
    }

    fun deleteRecord(bookId: Int) {
        // The record is deleted first; if the file deletion then throws an IOException, the record
        // is already gone while the files stay on disk.
        try {
            BookCacheDao.delete(bookId)
            FileUtils.deleteRecursively(FileUtils.getBookDir(bookId))
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }
}
