package com.zalratec.hailiangxs.database

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.zalratec.hailiangxs.bean.support.BookReadScheduleBean

/**
 * Uses defaultHelper, not userHelper, so reading progress lives in a different database file from
 * history.
 */
object ReadScheduleDao {

    /**
     * Holds one row per bookId, matching the primary key. It is a read-then-write without a
     * transaction, so callers that may race should pass one db inside their own transaction. A
     * null bean does nothing.
     */
    fun save(bean: BookReadScheduleBean?,db: SQLiteDatabase = DatabaseManager.instance.defaultHelper.writableDatabase) {
        if (bean != null) {
            if (findByBookId(bean.bookId,db) == null) {
                db.insert(ReadScheduleTable.instance.tableName,ReadScheduleTable.instance.bookIdColumn, toContentValues(bean))
            } else {
                db.update(ReadScheduleTable.instance.tableName,
                        toContentValues(bean),
                        "${ReadScheduleTable.instance.bookIdColumn}=?",
                        arrayOf(bean.bookId.toString())
                )
            }
        }
    }

    /**
     * A null bookId or no matching row returns null. The key is bound as a string and compared
     * against the INTEGER column.
     */
    fun findByBookId(bookId: Int?,db: SQLiteDatabase= DatabaseManager.instance.defaultHelper.readableDatabase): BookReadScheduleBean? {
        var bean:BookReadScheduleBean? = null
        if (bookId != null) {
            val cursor = db.query(
                    ReadScheduleTable.instance.tableName,
                    null,
                    "${ReadScheduleTable.instance.bookIdColumn}=?",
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

    /**
     * The cursor must already be on a row and include all four columns. getColumnIndex returns -1
     * for a missing column.
     */
    fun fromCursor(cursor: Cursor): BookReadScheduleBean {
        return BookReadScheduleBean(bookId = cursor.getInt(cursor.getColumnIndex(ReadScheduleTable.instance.bookIdColumn)),
                currentChapter = cursor.getInt(cursor.getColumnIndex(ReadScheduleTable.instance.chapterIndexColumn)),
                m_mbBufBeginPos = cursor.getInt(cursor.getColumnIndex(ReadScheduleTable.instance.startPosColumn)),
                m_mbBufEndPos = cursor.getInt(cursor.getColumnIndex(ReadScheduleTable.instance.endPosColumn)))
    }

    fun deleteByBookId(bookId: Int,db: SQLiteDatabase = DatabaseManager.instance.defaultHelper.writableDatabase) {
        // Deleting a bookId that has no row is a no-op.
        db.execSQL("DELETE FROM ${ReadScheduleTable.instance.tableName} WHERE ${ReadScheduleTable.instance.bookIdColumn}=?", arrayOf(bookId))
    }

    /**
     * A null bean gives empty ContentValues. insert then relies on the nullColumnHack and the
     * column defaults of 0.
     */
    private fun toContentValues(it: BookReadScheduleBean?): ContentValues {
        val values = ContentValues()
        if (it != null) {
            values.put(ReadScheduleTable.instance.bookIdColumn, it.bookId)
            values.put(ReadScheduleTable.instance.chapterIndexColumn, it.currentChapter)
            values.put(ReadScheduleTable.instance.startPosColumn, it.m_mbBufBeginPos)
            values.put(ReadScheduleTable.instance.endPosColumn, it.m_mbBufEndPos)
        }
        return values
    }
}
