/*
 * Reads and writes bookmarks, where each row holds a book id, chapter, title, start and end
 * positions and a desc text. exists and find match a row on book id together with desc, while
 * findAllByBookId and delete match on the id alone. toContentValues and readBookMark are mirror
 * mappings. The methods without a database parameter always use defaultHelper.
 */
package com.zalratec.hailiangxs.database

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.zalratec.hailiangxs.bean.support.BookMarkBean

object BookMarkDao {
    /**
     * Only checks whether the query returns any row; a null bookId is bound as the text "null"
     * produced by toString().
     */
    fun exists(bookId: Int?, desc: String?): Boolean {
        val db = DatabaseManager.defaultHelper.getReadableDatabase()
        val cursor: Cursor =
            db.rawQuery("SELECT * FROM " + BookMarkTable.TABLE_NAME + " WHERE " + BookMarkTable.BOOK_ID + "=? AND " + BookMarkTable.DESC + "=?", arrayOf(bookId.toString(), desc))
        val moveToFirst: Boolean = cursor.moveToFirst()
        cursor.close()
        return moveToFirst
    }

    /**
     * Inserts unconditionally, so calling it twice for the same book and desc leaves two rows;
     * exists can be checked first to avoid that.
     */
    fun insert(bean: BookMarkBean?, database: SQLiteDatabase = DatabaseManager.defaultHelper.getWritableDatabase()) {
        if (bean != null) {
            database.insert(BookMarkTable.TABLE_NAME, null, BookMarkDao.toContentValues(bean))
        }
    }

    /**
     * Returns the first row matching both bookId and desc, or null when bookId is null or nothing
     * matches.
     */
    fun find(bookId: Int?, desc: String?): BookMarkBean? {
        val db: SQLiteDatabase = DatabaseManager.defaultHelper.getReadableDatabase()
        var bean: BookMarkBean? = null
        if (bookId != null) {
            val cursor: Cursor = db.query(
                BookMarkTable.TABLE_NAME,
                null,
                BookMarkTable.BOOK_ID + "=? AND " + BookMarkTable.DESC + "=?",
                arrayOf(bookId.toString(), desc),
                null,
                null,
                null
            )
            if (cursor.moveToFirst()) {
                bean = BookMarkDao.readBookMark(cursor)
            }
            cursor.close()
        }
        return bean
    }

    fun readBookMark(cursor: Cursor): BookMarkBean {
        return BookMarkBean(
            cursor.getInt(cursor.getColumnIndex(BookMarkTable.BOOK_ID)),
            cursor.getInt(cursor.getColumnIndex(BookMarkTable.CHAPTER)),
            cursor.getString(cursor.getColumnIndex(BookMarkTable.TITLE)),
            cursor.getInt(cursor.getColumnIndex(BookMarkTable.START_POS)),
            cursor.getInt(cursor.getColumnIndex(BookMarkTable.END_POS)),
            cursor.getString(cursor.getColumnIndex(BookMarkTable.DESC))
        )
    }

    private fun toContentValues(bean: BookMarkBean?): ContentValues {
        val values = ContentValues()
        if (bean != null) {
            values.put(BookMarkTable.BOOK_ID, bean.book_id)
            values.put(BookMarkTable.DESC, bean.desc)
            values.put(BookMarkTable.TITLE, bean.title)
            values.put(BookMarkTable.CHAPTER, bean.chapter)
            values.put(BookMarkTable.START_POS, bean.startPos)
            values.put(BookMarkTable.END_POS, bean.endPos)
        }

        return values
    }

    /**
     * A fresh cursor sits before the first row, so this first moveToNext lands on row one and the
     * loop reads every matching bookmark in cursor order.
     */
    fun findAllByBookId(bookId: Int?): List<BookMarkBean> {
        val bookMarkBeanList: MutableList<BookMarkBean> = ArrayList()
        val db: SQLiteDatabase = DatabaseManager.defaultHelper.getReadableDatabase()
        val cursor: Cursor = db.rawQuery(
            "SELECT * FROM " + BookMarkTable.TABLE_NAME + " WHERE " + BookMarkTable.BOOK_ID + "=?",
            arrayOf(bookId.toString()))
        if (cursor.moveToNext()) {
            do {
                bookMarkBeanList.add(BookMarkDao.readBookMark(cursor))
            } while (cursor.moveToNext())
        }
        cursor.close()
        return bookMarkBeanList
    }

    /**
     * Removes every bookmark of the book in one statement, whatever its desc.
     */
    fun delete(
        bookId: Int,
        database: SQLiteDatabase = DatabaseManager.defaultHelper.getWritableDatabase()
    ) {
        database.execSQL(
            "DELETE FROM " + BookMarkTable.TABLE_NAME + " WHERE " + BookMarkTable.BOOK_ID + "=?",
            arrayOf<Any>(bookId)
        )
    }
}
