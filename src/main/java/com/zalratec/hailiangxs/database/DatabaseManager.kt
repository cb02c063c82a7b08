/*
 * Owns the shared default DatabaseHelper and a currentHelper. updateHelper points currentHelper
 * either at the default helper or at a per-account database file, and init runs it once on first
 * access. loadHistory and loadBooks always read from the default database. migrateData passes
 * their results to HistoryDao.saveAll and BooksRowMapper.saveAll when the current helper is a
 * different one.
 */
package com.zalratec.hailiangxs.database

import android.database.Cursor
import com.zalratec.hailiangxs.bean.Books
import com.zalratec.hailiangxs.bean.History
import com.zalratec.hailiangxs.config.UserManager

object DatabaseManager {

    private val dbName: String = "new_xiaoshuo.db"
    val defaultHelper: DatabaseHelper = DatabaseHelper(dbName)
    private val dbPrefix: String = "new_xiaoshuo_"
    var currentHelper: DatabaseHelper = defaultHelper

    init {
        updateHelper()
    }

    /**
     * Rows whose local state equals 2 are skipped, and a NULL state also fails !=2 in SQL, so
     * those rows are skipped too. Every loaded History gets state_local reset to 0, and an
     * exception leaves the rows read so far.
     */
    fun loadHistory(): List<History> {
        val histories: MutableList<History> = java.util.ArrayList<History>()
        try {
            val cursor: Cursor = defaultHelper
                .getReadableDatabase().rawQuery(
                    "SELECT * FROM " + HistoryColumns.tableName + " WHERE " + HistoryColumns.stateLocalColumn + "!=2",
                    (null as Array<String?>?)
                )
            if (cursor.moveToFirst()) {
                do {
                    val history: History = HistoryDao.fromCursor(cursor)
                    history.state_local = 0
                    histories.add(history)
                } while (cursor.moveToNext())
            }
            cursor.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return histories
    }

    /**
     * Reads every row of the books table from the default database through BooksRowMapper;
     * exceptions are printed and the partial list is returned.
     */
    fun loadBooks(): List<Books.Book> {
        val books: MutableList<Books.Book> = java.util.ArrayList<Books.Book>()
        try {
            val cursor: Cursor = defaultHelper
                .getReadableDatabase().rawQuery(
                    "SELECT * FROM " + BookTables.TABLE_NAME,
                    (null as Array<String?>?)
                )
            if (cursor.moveToFirst()) {
                do {
                    books.add(BooksRowMapper.fromCursor(cursor))
                } while (cursor.moveToNext())
            }
            cursor.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return books
    }

    /**
     * Call after login or logout. A logged-in account (not the device's guest session) gets a separate
     * file named with the prefix plus the user id, for example new_xiaoshuo_42.db.
     */
    fun updateHelper() {
        if (UserManager.isPhone()) {
            currentHelper = DatabaseHelper(dbPrefix + UserManager.getUserId() + ".db")
        } else {
            currentHelper = defaultHelper
        }
    }

    /**
     * Both lists are loaded before the comparison, so the reads happen even when nothing is saved;
     * saving runs only when currentHelper is not equal to defaultHelper.
     */
    fun migrateData() {
        val histories = loadHistory()
        val books = loadBooks()
        if (currentHelper != defaultHelper) {
            HistoryDao.saveAll(histories, 0)
            BooksRowMapper.saveAll(books, 0)
        }
    }
}
