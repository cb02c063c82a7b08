package com.zalratec.hailiangxs.database

import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.blankj.utilcode.util.g0
import com.zalratec.hailiangxs.MainApplication

/**
 * Every table name is fixed, so each fileName gets its own SQLite file holding the same schema.
 * Which file holds which data depends on the helper that the DAOs use.
 */
class DatabaseHelper(fileName: String) : SQLiteOpenHelper(MainApplication.instance, fileName, null, DatabaseHelper.version) {

    companion object {
        /**
         * Bumping this runs onUpgrade on existing installs. Every table or column added since must
         * be reachable from there, because onCreate only runs for a new file.
         */
        private val version = 13
    }

    private fun createBookCacheTable(db: SQLiteDatabase?) {
        db?.execSQL(
                """
            CREATE TABLE IF NOT EXISTS ${BookCacheTable.instance.tableName}(
                ${BookCacheTable.instance.bookIdColumn} INTEGER NOT NULL DEFAULT 0,
                ${BookCacheTable.instance.bookNameColumn} VARCHAR,
                ${BookCacheTable.instance.authorNameColumn} VARCHAR,
                ${BookCacheTable.instance.bookCoverColumn} VARCHAR,
                ${BookCacheTable.instance.bookBriefColumn} TEXT,
                ${BookCacheTable.instance.categoryNameColumn} VARCHAR,
                ${BookCacheTable.instance.isActionColumn} integer NOT NULL DEFAULT 0,
                ${BookCacheTable.instance.lastIndexColumn} INTEGER NOT NULL DEFAULT 0,
                PRIMARY KEY(${BookCacheTable.instance.bookIdColumn})
            );
        """
        )
    }

    private fun createBookReadSchedule(db: SQLiteDatabase?) {
        db?.execSQL(
                """
            CREATE TABLE IF NOT EXISTS ${ReadScheduleTable.instance.tableName}(
            ${ReadScheduleTable.instance.bookIdColumn} INTEGER NOT NULL DEFAULT 0,
            ${ReadScheduleTable.instance.chapterIndexColumn}  INTEGER NOT NULL DEFAULT 0,
            ${ReadScheduleTable.instance.startPosColumn} INTEGER NOT NULL DEFAULT 0,
            ${ReadScheduleTable.instance.endPosColumn} INTEGER NOT NULL DEFAULT 0,
            PRIMARY KEY(${ReadScheduleTable.instance.bookIdColumn})
            );
        """
        )
    }

    private fun createBookMark(db: SQLiteDatabase?) {
        db?.execSQL(
                """
            CREATE TABLE IF NOT EXISTS ${BookMarkTable.instance.tableName}(
            ${BookMarkTable.instance.bookIdColumn} INTEGER NOT NULL DEFAULT 0,
            ${BookMarkTable.instance.chapterColumn} INTEGER NOT NULL DEFAULT 0,
            ${BookMarkTable.instance.descColumn} VARCHAR,
            ${BookMarkTable.instance.startPosColumn} INTEGER NOT NULL DEFAULT 0,
            ${BookMarkTable.instance.endPosColumn} INTEGER NOT NULL DEFAULT 0,
            ${BookMarkTable.instance.titleColumn} VARCHAR
            );
        """
        )
    }

    private fun createShujiaTable(db: SQLiteDatabase?) {
        db?.execSQL(
                """
            CREATE TABLE IF NOT EXISTS ${BookTables.instance.tableName} (
                 ${BookTables.instance.bookIdColumn} INTEGER NOT NULL DEFAULT 0,
                 ${BookTables.instance.bookNameColumn} VARCHAR,
                 ${BookTables.instance.authorNameColumn} VARCHAR,
                 ${BookTables.instance.coverColumn} VARCHAR,
                 ${BookTables.instance.briefColumn} TEXT,
                 ${BookTables.instance.categoryNameColumn} VARCHAR,
                 ${BookTables.instance.isActionColumn} integer NOT NULL DEFAULT 0,
                 ${BookTables.instance.lastChapterNameColumn} VARCHAR,
                 ${BookTables.instance.isVisibleColumn} integer NOT NULL DEFAULT 1,
                 ${BookTables.instance.isLocalColumn} integer NOT NULL DEFAULT 0,
                 ${BookTables.instance.isTopColumn} integer NOT NULL DEFAULT 0,
                 ${BookTables.instance.sortColumn} integer NOT NULL DEFAULT 0,
                 ${BookTables.instance.readTimeColumn} integer NOT NULL DEFAULT 0,
                PRIMARY KEY(${BookTables.instance.bookIdColumn})
            );
        """

        )
    }

    /**
     * ADD COLUMN fails with a duplicate column error if the column already exists. Only call this
     * on a table created before readTimeColumn was part of createShujiaTable.
     */
    private fun upgradeShujiaTableInVersion11(db: SQLiteDatabase?) {
        db?.execSQL(
                """
            ALTER TABLE ${BookTables.instance.tableName} ADD COLUMN ${BookTables.instance.readTimeColumn} INTEGER NOT NULL DEFAULT 0;
        """
        )
    }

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
    /**
     * createHistoryTable already includes bookFromIdColumn. Running this right after it on a fresh
     * table raises a duplicate column error.
     */
    private fun upgradeHistoryTableInVersion12(db: SQLiteDatabase?){
        db?.execSQL(
                """
            ALTER TABLE ${HistoryColumns.tableName} ADD COLUMN ${HistoryColumns.bookFromIdColumn} INTEGER NOT NULL DEFAULT 0;
        """
        )
    }

    /**
     * A fresh file gets every table at its latest schema directly, so no upgrade step runs for it.
     */
    override fun onCreate(db: SQLiteDatabase?) {
        createShujiaTable(db)
        createBookCacheTable(db)
        createBookReadSchedule(db)
        createBookMark(db)
        createHistoryTable(db)
    }

    /**
     * Only versions below 13 trigger work here, and only the history table is touched. Other
     * tables keep whatever schema the old file had.
     */
    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        g0.c(oldVersion)
        // CREATE TABLE IF NOT EXISTS leaves an old history table unchanged, so the ALTER is what
        // adds bookFromIdColumn to it. If the table was just created with that column, the ALTER
        // throws, and SQLiteOpenHelper then aborts the upgrade.
        if (oldVersion < 13) {
            createHistoryTable(db)
            upgradeHistoryTableInVersion12(db)
        }
    }
}
