/*
 * Opens one SQLite file named by the caller and keeps its five tables at schema version 13.
 * onCreate builds every table on a fresh file. onUpgrade runs the same CREATE TABLE IF NOT EXISTS
 * statements so missing tables appear on old files, then uses hasColumn to add the two columns an
 * older file may lack. Each builder runs SQL only when the database handed in is not null. Column
 * names come from the table objects, so the DAOs read and write the same names the schema defines.
 */
package com.zalratec.hailiangxs.database

import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.blankj.utilcode.util.LogUtils
import com.zalratec.hailiangxs.MainApplication

/**
 * The helper is bound to the application context, so an instance needs only a file name. Different
 * file names give separate databases with the same schema.
 */
class DatabaseHelper(fileName: String) : SQLiteOpenHelper(MainApplication.getInstance(), fileName, null, DatabaseHelper.version) {

    companion object {
        /**
         * Raising this number makes the platform call onUpgrade with the stored version as
         * oldVersion. onUpgrade only acts below 13, so a higher value needs its own branch there.
         */
        private val version = 13
    }

    /**
     * BOOK_ID is the primary key, so each book has at most one cached row, and a second insert for
     * the same id is rejected rather than added.
     */
    private fun createBookCacheTable(db: SQLiteDatabase?) {
        db?.execSQL(
                """
            CREATE TABLE IF NOT EXISTS ${BookCacheTable.TABLE_NAME}(
                ${BookCacheTable.BOOK_ID} INTEGER NOT NULL DEFAULT 0,
                ${BookCacheTable.BOOK_NAME} VARCHAR,
                ${BookCacheTable.AUTHOR_NAME} VARCHAR,
                ${BookCacheTable.BOOK_COVER} VARCHAR,
                ${BookCacheTable.BOOK_BRIEF} TEXT,
                ${BookCacheTable.CATEGORY_NAME} VARCHAR,
                ${BookCacheTable.IS_ACTION} integer NOT NULL DEFAULT 0,
                ${BookCacheTable.LAST_INDEX} INTEGER NOT NULL DEFAULT 0,
                PRIMARY KEY(${BookCacheTable.BOOK_ID})
            );
        """
        )
    }

    /**
     * One progress row per book, keyed by BOOK_ID; ReadScheduleDao relies on this when it reads
     * only the first matching row.
     */
    private fun createBookReadSchedule(db: SQLiteDatabase?) {
        db?.execSQL(
                """
            CREATE TABLE IF NOT EXISTS ${ReadScheduleTable.TABLE_NAME}(
            ${ReadScheduleTable.BOOK_ID} INTEGER NOT NULL DEFAULT 0,
            ${ReadScheduleTable.CHAPTER_INDEX}  INTEGER NOT NULL DEFAULT 0,
            ${ReadScheduleTable.START_POS} INTEGER NOT NULL DEFAULT 0,
            ${ReadScheduleTable.END_POS} INTEGER NOT NULL DEFAULT 0,
            PRIMARY KEY(${ReadScheduleTable.BOOK_ID})
            );
        """
        )
    }

    /**
     * This table has no primary key, so a book can hold many marks and identical rows are not
     * rejected.
     */
    private fun createBookMark(db: SQLiteDatabase?) {
        db?.execSQL(
                """
            CREATE TABLE IF NOT EXISTS ${BookMarkTable.TABLE_NAME}(
            ${BookMarkTable.BOOK_ID} INTEGER NOT NULL DEFAULT 0,
            ${BookMarkTable.CHAPTER} INTEGER NOT NULL DEFAULT 0,
            ${BookMarkTable.DESC} VARCHAR,
            ${BookMarkTable.START_POS} INTEGER NOT NULL DEFAULT 0,
            ${BookMarkTable.END_POS} INTEGER NOT NULL DEFAULT 0,
            ${BookMarkTable.TITLE} VARCHAR
            );
        """
        )
    }

    /**
     * A row inserted without these flags gets 1 for IS_VISIBLE and 0 for IS_LOCAL, IS_TOP, SORT
     * and READ_TIME.
     */
    private fun createShujiaTable(db: SQLiteDatabase?) {
        db?.execSQL(
                """
            CREATE TABLE IF NOT EXISTS ${BookTables.TABLE_NAME} (
                 ${BookTables.BOOK_ID} INTEGER NOT NULL DEFAULT 0,
                 ${BookTables.BOOK_NAME} VARCHAR,
                 ${BookTables.AUTHOR_NAME} VARCHAR,
                 ${BookTables.BOOK_COVER} VARCHAR,
                 ${BookTables.BOOK_BRIEF} TEXT,
                 ${BookTables.CATEGORY_NAME} VARCHAR,
                 ${BookTables.IS_ACTION} integer NOT NULL DEFAULT 0,
                 ${BookTables.LAST_CHAPTER_NAME} VARCHAR,
                 ${BookTables.IS_VISIBLE} integer NOT NULL DEFAULT 1,
                 ${BookTables.IS_LOCAL} integer NOT NULL DEFAULT 0,
                 ${BookTables.IS_TOP} integer NOT NULL DEFAULT 0,
                 ${BookTables.SORT} integer NOT NULL DEFAULT 0,
                 ${BookTables.READ_TIME} integer NOT NULL DEFAULT 0,
                PRIMARY KEY(${BookTables.BOOK_ID})
            );
        """

        )
    }

    /**
     * Run only when READ_TIME is absent, because ALTER TABLE ADD COLUMN fails on a duplicate
     * column name. NOT NULL is allowed here only because a default is given, and that default
     * fills existing rows with 0.
     */
    private fun upgradeShujiaTableInVersion11(db: SQLiteDatabase?) {
        db?.execSQL(
                """
            ALTER TABLE ${BookTables.TABLE_NAME} ADD COLUMN ${BookTables.READ_TIME} INTEGER NOT NULL DEFAULT 0;
        """
        )
    }

    /**
     * Keyed by book id, so HistoryDao keeps one row per book and has to choose between insert and
     * update itself.
     */
    private fun createHistoryTable(db: SQLiteDatabase?) {
        db?.execSQL(
                """
            CREATE TABLE IF NOT EXISTS ${HistoryColumns.tableName} (
                 ${HistoryColumns.bookIdColumn} INTEGER NOT NULL DEFAULT 0,
                 ${HistoryColumns.sourceIdColumn} INTEGER NOT NULL DEFAULT 0,
                 ${HistoryColumns.bookNameColumn} VARCHAR,
                 ${HistoryColumns.categoryNameColumn} VARCHAR,
                 ${HistoryColumns.cateIdColumn} INTEGER,
                 ${HistoryColumns.authorColumn} VARCHAR,
                 ${HistoryColumns.coverColumn} VARCHAR,
                 ${HistoryColumns.briefColumn} VARCHAR,
                 ${HistoryColumns.readTimeColumn} integer NOT NULL DEFAULT 0,
                 ${HistoryColumns.stateColumn} integer NOT NULL DEFAULT 0,
                 ${HistoryColumns.recommendColumn} integer NOT NULL DEFAULT 0,
                 ${HistoryColumns.chapterNewNameColumn} VARCHAR,
                 ${HistoryColumns.stateLocalColumn} integer NOT NULL DEFAULT 0,
                 ${HistoryColumns.payTypeColumn} integer NOT NULL DEFAULT 0,
                ${HistoryColumns.bookFromIdColumn} integer NOT NULL DEFAULT 0,
                 PRIMARY KEY(${HistoryColumns.bookIdColumn})
            );
        """
        )
    }
    private fun upgradeHistoryTableInVersion12(db: SQLiteDatabase?){
        db?.execSQL(
                """
            ALTER TABLE ${HistoryColumns.tableName} ADD COLUMN ${HistoryColumns.bookFromIdColumn} INTEGER NOT NULL DEFAULT 0;
        """
        )
    }

    override fun onCreate(db: SQLiteDatabase?) {
        createShujiaTable(db)
        createBookCacheTable(db)
        createBookReadSchedule(db)
        createBookMark(db)
        createHistoryTable(db)
    }

    /**
     * Only versions below 13 trigger work here. Missing tables are created and missing columns
     * are added to the shujia and history tables.
     */
    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        LogUtils.e(oldVersion)
        // CREATE TABLE IF NOT EXISTS leaves an old history table unchanged, so the ALTER is what
        // adds bookFromIdColumn to it. It only runs when the table lacks that column.
        if (oldVersion < 13) {
            // Create first so hasColumn has a table to inspect. On a table that already existed
            // the create does nothing, and the column check decides whether the ALTER runs.
            createShujiaTable(db)
            if (!hasColumn(db, BookTables.TABLE_NAME, BookTables.READ_TIME)) {
                upgradeShujiaTableInVersion11(db)
            }
            createBookCacheTable(db)
            createBookReadSchedule(db)
            createBookMark(db)
            createHistoryTable(db)
            if (!hasColumn(db, HistoryColumns.tableName, HistoryColumns.bookFromIdColumn)) {
                upgradeHistoryTableInVersion12(db)
            }
        }
    }

    private fun hasColumn(db: SQLiteDatabase?, table: String, column: String): Boolean {
        if (db == null) return false
        db.rawQuery("PRAGMA table_info($table)", null).use { c ->
            val idx = c.getColumnIndex("name")
            while (c.moveToNext()) {
                if (c.getString(idx) == column) return true
            }
        }
        return false
    }
}
