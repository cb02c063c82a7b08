/*
 * Saves and loads one reading position per book in the schedule table of
 * DatabaseManager.defaultHelper's database. save looks the book up with findByBookId, then inserts
 * or updates. Every method accepts a different database, so a caller can run it against another
 * file.
 */
package com.zalratec.hailiangxs.database

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.zalratec.hailiangxs.bean.support.BookReadScheduleBean

object ReadScheduleDao {

    fun save(bean: BookReadScheduleBean?,db: SQLiteDatabase = DatabaseManager.defaultHelper.writableDatabase) {
        if (bean != null) {
            // The lookup uses the same db as the write, so together they choose insert or update;
            // a null bean writes nothing.
            if (findByBookId(bean.bookId,db) == null) {
                db.insert(ReadScheduleTable.TABLE_NAME,ReadScheduleTable.BOOK_ID, toContentValues(bean))
            } else {
                db.update(ReadScheduleTable.TABLE_NAME,
                        toContentValues(bean),
                        "${ReadScheduleTable.BOOK_ID}=?",
                        arrayOf(bean.bookId.toString())
                )
            }
        }
    }

    /**
     * Returns null for a null id or when no row matches. BOOK_ID is the primary key, so the first
     * row is the only one.
     */
    fun findByBookId(bookId: Int?,db: SQLiteDatabase= DatabaseManager.defaultHelper.readableDatabase): BookReadScheduleBean? {
        var bean:BookReadScheduleBean? = null
        if (bookId != null) {
            val cursor = db.query(
                    ReadScheduleTable.TABLE_NAME,
                    null,
                    "${ReadScheduleTable.BOOK_ID}=?",
                    arrayOf(bookId.toString()),
                    null,
                    null,
                    null
            )
            if (cursor.moveToFirst()) {
                bean = fromCursor(cursor)

            }
            cursor.close()
        }
        return bean
    }

    fun fromCursor(cursor: Cursor): BookReadScheduleBean {
        return BookReadScheduleBean(bookId = cursor.getInt(cursor.getColumnIndex(ReadScheduleTable.BOOK_ID)),
                currentChapter = cursor.getInt(cursor.getColumnIndex(ReadScheduleTable.CHAPTER_INDEX)),
                m_mbBufBeginPos = cursor.getInt(cursor.getColumnIndex(ReadScheduleTable.START_POS)),
                m_mbBufEndPos = cursor.getInt(cursor.getColumnIndex(ReadScheduleTable.END_POS)))
    }

    /**
     * Deleting an id that has no row is not an error; nothing changes.
     */
    fun deleteByBookId(bookId: Int,db: SQLiteDatabase = DatabaseManager.defaultHelper.writableDatabase) {
        db.execSQL("DELETE FROM ${ReadScheduleTable.TABLE_NAME} WHERE ${ReadScheduleTable.BOOK_ID}=?", arrayOf(bookId))
    }

    /**
     * A null bean gives an empty ContentValues. Otherwise all four columns are set, so an update
     * overwrites the whole row.
     */
    private fun toContentValues(it: BookReadScheduleBean?): ContentValues {
        val values = ContentValues()
        if (it != null) {
            values.put(ReadScheduleTable.BOOK_ID, it.bookId)
            values.put(ReadScheduleTable.CHAPTER_INDEX, it.currentChapter)
            values.put(ReadScheduleTable.START_POS, it.m_mbBufBeginPos)
            values.put(ReadScheduleTable.END_POS, it.m_mbBufEndPos)
        }
        return values
    }
}
