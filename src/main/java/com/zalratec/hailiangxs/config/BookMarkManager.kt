/*
 * Passes a book's bookmarks to and from BookMarkDao: lookups are keyed by book id and chapter URL,
 * and deletion by the bookmark's own id.
 */
package com.zalratec.hailiangxs.config

import com.zalratec.hailiangxs.bean.support.BookMarkBean
import com.zalratec.hailiangxs.database.BookMarkDao

object BookMarkManager {
    fun saveBookMark(mark: BookMarkBean?) {
        BookMarkDao.insert(mark)
    }

    fun hasBookMark(bookId: Int?, chapterUrl: String?): Boolean {
        return BookMarkDao.exists(bookId, chapterUrl)
    }

    fun getBookMarks(bookId: Int?): List<BookMarkBean> {
        // toMutableList makes a new list, so callers can change the result without touching the
        // DAO's list.
        return BookMarkDao.findAllByBookId(bookId).toMutableList()
    }

    fun deleteBookMark(id: Int) {
        BookMarkDao.delete(id)
    }
}
