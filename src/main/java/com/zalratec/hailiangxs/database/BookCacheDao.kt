/*
 * Stores one cached record per book in the book cache table and reads records back. Every method
 * takes an optional SQLiteDatabase that defaults to defaultHelper's database. save turns a record
 * into ContentValues with toContentValues, then inserts or updates depending on what find returns
 * for the same book id. readRecord is the reverse mapping, used by find and findAll. Cursors are
 * closed after use, and findAll turns any exception into a partial or empty list.
 */
package com.zalratec.hailiangxs.database

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.zalratec.hailiangxs.bean.support.BookCacheRecord

object BookCacheDao {
    /**
     * Upsert keyed on bookId: a null record is ignored, a missing row is inserted, and an existing
     * one is overwritten through WHERE book_id=?. toContentValues leaves out null text fields, so
     * an update keeps the stored name, author, cover, brief or category wherever the new record
     * has null.
     */
    fun save(record: BookCacheRecord?, database: SQLiteDatabase = DatabaseManager.defaultHelper.writableDatabase) {
        if (record == null) return
        val cached: BookCacheRecord? = find(record.bookId, database)
        if (cached == null) {
            database.insert(
                BookCacheTable.TABLE_NAME,
                BookCacheTable.BOOK_ID,
                BookCacheDao.toContentValues(record)
            )
        } else {
            database.update(
                BookCacheTable.TABLE_NAME,
                BookCacheDao.toContentValues(record),
                BookCacheTable.BOOK_ID + "=?",
                arrayOf<String>(record.bookId.toString())
            )
        }
    }

    /**
     * Runs SELECT COUNT(1) over the whole table, which yields a single row, so the fallback of 0
     * is returned only if that row cannot be read.
     */
    fun count(database: SQLiteDatabase = DatabaseManager.defaultHelper.getReadableDatabase()): Int {
        var count = 0
        val cursor: Cursor = database.query(
            BookCacheTable.TABLE_NAME,
            arrayOf("COUNT(1)"),
            null,
            null,
            null,
            null,
            null
        )
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0)
        }
        cursor.close()
        return count
    }

    fun delete(bookId: Int, database: SQLiteDatabase = DatabaseManager.defaultHelper.getWritableDatabase()) {
        database.execSQL(
            "DELETE FROM " + BookCacheTable.TABLE_NAME + " WHERE " + BookCacheTable.BOOK_ID + "=?",
            arrayOf<Any>(bookId)
        )
    }

    /**
     * A null bookId returns null without touching the database; otherwise only the first row
     * matching the id is mapped.
     */
    fun find(
        bookId: Int?,
        database: SQLiteDatabase = DatabaseManager.defaultHelper.getReadableDatabase()
    ): BookCacheRecord? {
        var record: BookCacheRecord? = null
        if (bookId != null) {
            val cursor: Cursor = database.query(
                BookCacheTable.TABLE_NAME,
                null,
                BookCacheTable.BOOK_ID + "=?",
                arrayOf(bookId.toString()),
                null,
                null,
                null
            )
            if (cursor.moveToFirst()) {
                record = BookCacheDao.readRecord(cursor)
            }
            cursor.close()
        }

        return record
    }

    /**
     * The list is filled in cursor order; if the query or a mapping throws, the exception is
     * dropped and the rows read so far are returned.
     */
    fun findAll(database: SQLiteDatabase = DatabaseManager.defaultHelper.getReadableDatabase()): List<BookCacheRecord> {
        val list: MutableList<BookCacheRecord> = ArrayList()
        try {
            val cursor: Cursor = database.query(
                BookCacheTable.TABLE_NAME,
                null,
                null,
                null,
                null,
                null,
                null
            )
            if (cursor.moveToFirst()) {
                do {
                    list.add(BookCacheDao.readRecord(cursor))
                } while (cursor.moveToNext())
            }
            cursor.close()
        } catch (skip: Exception) {
        }
        return list
    }

    /**
     * Each column is looked up by name, so column order in the table does not matter. The action
     * flag becomes true only when the stored integer is exactly 1, so a stored 0 or 2 both read as
     * false.
     */
    fun readRecord(cursor: Cursor): BookCacheRecord {
        val record = BookCacheRecord(
            cursor.getInt(cursor.getColumnIndex(BookCacheTable.BOOK_ID)),
            cursor.getInt(cursor.getColumnIndex(BookCacheTable.LAST_INDEX)),
            cursor.getString(cursor.getColumnIndex(BookCacheTable.BOOK_NAME)),
            cursor.getString(cursor.getColumnIndex(BookCacheTable.AUTHOR_NAME)),
            cursor.getString(cursor.getColumnIndex(BookCacheTable.BOOK_COVER)),
            cursor.getString(cursor.getColumnIndex(BookCacheTable.BOOK_BRIEF)),
            cursor.getString(cursor.getColumnIndex(BookCacheTable.CATEGORY_NAME)),
            cursor.getInt(cursor.getColumnIndex(BookCacheTable.IS_ACTION)) == 1
        )
        return record
    }

    /**
     * bookId, lastIndex and status are always written, while the five text fields are put only
     * when non-null; a null record yields empty ContentValues.
     */
    private fun toContentValues(record: BookCacheRecord?): ContentValues {
        val values = ContentValues()
        if (record != null) {
            values.put(BookCacheTable.BOOK_ID, record.bookId)
            values.put(BookCacheTable.LAST_INDEX, record.lastIndex)
            if (record.book_name != null) {
                values.put(BookCacheTable.BOOK_NAME, record.book_name)
            }
            if (record.author != null) {
                values.put(BookCacheTable.AUTHOR_NAME, record.author)
            }
            if (record.face_url != null) {
                values.put(BookCacheTable.BOOK_COVER, record.face_url)
            }
            if (record.intro != null) {
                values.put(BookCacheTable.BOOK_BRIEF, record.intro)
            }
            if (record.cate_name != null) {
                values.put(BookCacheTable.CATEGORY_NAME, record.cate_name)
            }
            values.put(BookCacheTable.IS_ACTION, record.status)
        }

        return values
    }
}
