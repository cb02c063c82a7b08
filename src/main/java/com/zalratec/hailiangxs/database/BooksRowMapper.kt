/*
 * Reads and writes the local bookshelf through the helper that DatabaseManager holds at each call.
 * Rows become Books.Book objects in fromCursor, and saves go through toContentValues, which always
 * marks the row visible and sets its sync state. Removal takes two steps: markBookDeleted hides a
 * row, queryDeleted lists hidden rows for the server, and saveIdList purges them once the server
 * answers. queryUnuploaded lists visible rows not yet synced.
 */
package com.zalratec.hailiangxs.database

import android.content.ContentValues
import android.database.Cursor
import com.zalratec.hailiangxs.bean.Books

/**
 * Rows of the local bookshelf (BookTables) in the current user's database.
 */
object BooksRowMapper {

    /**
     * This IS_LOCAL value means the book is on the server, and any other value counts as not
     * uploaded.
     */
    private const val STATE_SYNCED = 2

    /**
     * A getter rather than a stored field, so a helper swapped after sign-out is used at once.
     */
    private val db get() = DatabaseManager.currentHelper

    fun fromCursor(cur: Cursor): Books.Book {
        return Books.Book().apply {
            // getColumnIndexOrThrow throws when a column is missing instead of returning -1.
            book_id = cur.getInt(cur.getColumnIndexOrThrow(BookTables.BOOK_ID))
            // Null names, category names and latest-chapter names become empty strings, while
            // author, cover and brief can stay null.
            book_name = cur.getString(cur.getColumnIndexOrThrow(BookTables.BOOK_NAME)) ?: ""
            author_name = cur.getString(cur.getColumnIndexOrThrow(BookTables.AUTHOR_NAME))
            book_cover = cur.getString(cur.getColumnIndexOrThrow(BookTables.BOOK_COVER))
            book_brief = cur.getString(cur.getColumnIndexOrThrow(BookTables.BOOK_BRIEF))
            category_name = cur.getString(cur.getColumnIndexOrThrow(BookTables.CATEGORY_NAME)) ?: ""
            book_is_action = cur.getInt(cur.getColumnIndexOrThrow(BookTables.IS_ACTION)) == 1
            chapter_new_name = cur.getString(cur.getColumnIndexOrThrow(BookTables.LAST_CHAPTER_NAME)) ?: ""
            has_new = cur.getInt(cur.getColumnIndexOrThrow(BookTables.IS_TOP))
            read_time = cur.getLong(cur.getColumnIndexOrThrow(BookTables.READ_TIME))
        }
    }

    private fun toContentValues(book: Books.Book, state: Int): ContentValues = ContentValues().apply {
        put(BookTables.BOOK_ID, book.book_id)
        put(BookTables.BOOK_NAME, book.book_name)
        put(BookTables.AUTHOR_NAME, book.author_name)
        put(BookTables.BOOK_COVER, book.book_cover)
        put(BookTables.BOOK_BRIEF, book.book_brief)
        put(BookTables.CATEGORY_NAME, book.category_name)
        put(BookTables.IS_ACTION, if (book.book_is_action) 1 else 0)
        put(BookTables.LAST_CHAPTER_NAME, book.chapter_new_name)
        put(BookTables.IS_TOP, book.has_new)
        put(BookTables.READ_TIME, book.read_time)
        // Every save marks the book visible, so saving again a book that markBookDeleted hid
        // restores it.
        put(BookTables.IS_VISIBLE, 1)
        put(BookTables.IS_LOCAL, state)
    }

    private fun query(selection: String?, args: Array<String>?, order: String? = null): List<Books.Book> {
        val list = mutableListOf<Books.Book>()
        // Null columns select every column, and use closes the cursor even if mapping a row
        // throws.
        db.readableDatabase.query(BookTables.TABLE_NAME, null, selection, args, null, null, order).use {
            while (it.moveToNext()) list.add(fromCursor(it))
        }
        return list
    }

    /** Inserts or replaces the books with the given sync state, in one transaction. */
    fun saveAll(books: List<Books.Book>?, state: Int) {
        // A null list is ignored, and an empty list opens and commits an empty transaction.
        if (books == null) return
        val w = db.writableDatabase
        w.beginTransaction()
        try {
            for (book in books) {
                // With CONFLICT_REPLACE, a row that clashes on a unique constraint is deleted and
                // the new row inserted, so every column is overwritten.
                w.insertWithOnConflict(BookTables.TABLE_NAME, null, toContentValues(book, state),
                        android.database.sqlite.SQLiteDatabase.CONFLICT_REPLACE)
            }
            // If an insert throws, this line is skipped and endTransaction rolls back the whole
            // batch.
            w.setTransactionSuccessful()
        } finally {
            w.endTransaction()
        }
    }

    fun insertBooks(books: List<Books.Book>?, state: Int) = saveAll(books, state)

    /**
     * Not uploaded means visible and in any state other than 2, for example 0.
     */
    fun queryUnuploaded(): List<Books.Book> =
            query("${BookTables.IS_LOCAL} != ? AND ${BookTables.IS_VISIBLE} = 1", arrayOf(STATE_SYNCED.toString()))

    fun queryDeleted(): List<Books.Book> = query("${BookTables.IS_VISIBLE} = 0", null)

    fun queryNewFlagBooks(): List<Books.Book> =
            query("${BookTables.IS_TOP} = 1 AND ${BookTables.IS_VISIBLE} = 1", null)

    fun queryAll(): List<Books.Book> =
            query("${BookTables.IS_VISIBLE} = 1", null, "${BookTables.READ_TIME} DESC")

    /**
     * Goes through queryAll, so hidden rows do not count.
     */
    fun hasBooks(): Boolean = queryAll().isNotEmpty()

    /** The lowest id on the shelf (local-only books have negative ids), 0 when the shelf is empty. */
    fun maxLocalBookId(): Int {
        // Hidden rows are included. On an empty table SQLite returns a single NULL, which maps to
        // 0. With ids 5, -3 and -7 present, the result is -7.
        db.readableDatabase.rawQuery("SELECT MIN(${BookTables.BOOK_ID}) FROM ${BookTables.TABLE_NAME}", null).use {
            return if (it.moveToFirst() && !it.isNull(0)) it.getInt(0) else 0
        }
    }

    fun containsBook(bookId: Int, includeDeleted: Boolean): Boolean {
        // With includeDeleted, rows hidden by markBookDeleted also match.
        val selection = if (includeDeleted) "${BookTables.BOOK_ID} = ?"
        else "${BookTables.BOOK_ID} = ? AND ${BookTables.IS_VISIBLE} = 1"
        return query(selection, arrayOf(bookId.toString())).isNotEmpty()
    }

    fun deleteBook(bookId: Int) {
        // The row is removed outright, so unlike markBookDeleted it never appears in queryDeleted
        // for the server.
        db.writableDatabase.delete(BookTables.TABLE_NAME, "${BookTables.BOOK_ID} = ?", arrayOf(bookId.toString()))
    }

    fun markBookDeleted(bookId: Int) {
        // Only visibility changes, and the sync state and other columns stay as they were.
        val values = ContentValues().apply { put(BookTables.IS_VISIBLE, 0) }
        db.writableDatabase.update(BookTables.TABLE_NAME, values, "${BookTables.BOOK_ID} = ?", arrayOf(bookId.toString()))
    }

    /** Takes the server's shelf: known books get its latest chapter and new flag, others are added as synced. */
    fun updateBooks(books: List<Books.Book>?) {
        if (books == null) return
        val w = db.writableDatabase
        // Each book is tried as an update first. When no row has its id, update returns 0 and the
        // book is inserted as synced. There is no enclosing transaction, so each write commits on
        // its own. Hidden rows match the update too and stay hidden.
        for (book in books) {
            val values = ContentValues().apply {
                put(BookTables.LAST_CHAPTER_NAME, book.chapter_new_name)
                put(BookTables.IS_TOP, book.has_new)
            }
            val n = w.update(BookTables.TABLE_NAME, values, "${BookTables.BOOK_ID} = ?", arrayOf(book.book_id.toString()))
            if (n == 0) saveAll(listOf(book), STATE_SYNCED)
        }
    }

    /** True when a visible book has one of the given names. */
    fun hasSameBook(source: List<String>): Boolean {
        if (source.isEmpty()) return false
        // One placeholder per name keeps the names as bound arguments, so three names give IN
        // (?,?,?).
        val marks = source.joinToString(",") { "?" }
        return query("${BookTables.BOOK_NAME} IN ($marks) AND ${BookTables.IS_VISIBLE} = 1", source.toTypedArray()).isNotEmpty()
    }

    fun updateReadTime(bookId: Int, time: Long) {
        val values = ContentValues().apply { put(BookTables.READ_TIME, time) }
        db.writableDatabase.update(BookTables.TABLE_NAME, values, "${BookTables.BOOK_ID} = ?", arrayOf(bookId.toString()))
    }

    fun markRead(bookId: Int?) {
        if (bookId == null) return
        val values = ContentValues().apply { put(BookTables.IS_TOP, 0) }
        db.writableDatabase.update(BookTables.TABLE_NAME, values, "${BookTables.BOOK_ID} = ?", arrayOf(bookId.toString()))
    }

    /**
     * The server answered with its shelf as comma-separated ids: those books are synced, and books
     * removed locally are gone on the server too.
     */
    fun saveIdList(ids: String) {
        val w = db.writableDatabase
        val values = ContentValues().apply { put(BookTables.IS_LOCAL, STATE_SYNCED) }
        // Ids are trimmed and blanks dropped, so "12, 7,," updates 12 and 7. Ids with no row
        // change nothing.
        for (id in ids.split(",").map { it.trim() }.filter { it.isNotEmpty() }) {
            w.update(BookTables.TABLE_NAME, values, "${BookTables.BOOK_ID} = ?", arrayOf(id))
        }
        // Every hidden row is deleted, whatever ids came back.
        w.delete(BookTables.TABLE_NAME, "${BookTables.IS_VISIBLE} = 0", null)
    }

    fun clearAll() {
        // Deletes every row, hidden or not, but only in the helper's current database.
        db.writableDatabase.delete(BookTables.TABLE_NAME, null, null)
    }
}
