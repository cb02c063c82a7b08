/*
 * Stores reading history rows in DatabaseManager.currentHelper's database and tracks sync state in
 * the state_local column: the pending getter selects 0 and the synced getter selects 2. saveAll
 * upserts a batch in one transaction. The three getters filter on that flag, newest read time
 * first, capped at 100 rows. markSynced and markAllSynced set the flag to 2. toContentValues and
 * fromCursor translate between History objects and rows using the names in HistoryColumns.
 */
package com.zalratec.hailiangxs.database

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.zalratec.hailiangxs.bean.History

object HistoryDao {
    /**
     * A null list is ignored. Each item's state_local is overwritten with stateLocal before
     * upsert, so the caller's objects are changed. upsert catches its own exceptions, so a failing
     * row is skipped and the rest still commit.
     */
    fun saveAll(list: List<History>?,stateLocal:Int) {
        if (list != null) {
            val db = DatabaseManager.currentHelper.writableDatabase
            db.beginTransaction()
            list.forEach {
                it.state_local = stateLocal
                upsert(it, db)
            }
            // Without this mark, endTransaction would roll back every write in the batch.
            db.setTransactionSuccessful()
            db.endTransaction()
        }
    }

    /**
     * Returns rows with state_local 2, most recent read time first, at most 100. A query failure
     * is printed, and the method returns whatever was collected, usually an empty list.
     */
    fun getSyncedHistory():List<History>{
        val list = mutableListOf<History>()
        try {
            val cursor = DatabaseManager.currentHelper.readableDatabase.query(
                    HistoryColumns.tableName,
                    null,
                    "${HistoryColumns.stateLocalColumn} = 2",
                    null,
                    null,
                    null,
                    "${HistoryColumns.readTimeColumn} DESC",
                    "100"

            )
            if (cursor.moveToFirst()){
                do {
                    list.add(fromCursor(cursor))
                }while (cursor.moveToNext())
            }
            cursor.close()
        }catch (e:Exception){
            e.printStackTrace()
        }
        return list
    }
    /**
     * Same query as getSyncedHistory, but for state_local 0.
     */
    fun getPendingHistory():List<History>{
        val list = mutableListOf<History>()
        try {
            val cursor = DatabaseManager.currentHelper.readableDatabase.query(
                    HistoryColumns.tableName,
                    null,
                    "${HistoryColumns.stateLocalColumn} = 0",
                    null,
                    null,
                    null,
                    "${HistoryColumns.readTimeColumn} DESC",
                    "100"

            )
            if (cursor.moveToFirst()){
                do {
                    list.add(fromCursor(cursor))
                }while (cursor.moveToNext())
            }
            cursor.close()
        }catch (e:Exception){
            e.printStackTrace()
        }
        return list
    }

    fun clearAll() {
        try {
            DatabaseManager.currentHelper.writableDatabase.execSQL("DELETE FROM ${HistoryColumns.tableName}")
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * Sets state_local to 2 on every row, not only the rows a caller last fetched.
     */
    fun markAllSynced() {
        try {
            DatabaseManager.currentHelper.writableDatabase.execSQL("UPDATE ${HistoryColumns.tableName} SET ${HistoryColumns.stateLocalColumn} = 2")
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * Uses != 2, so unlike getPendingHistory it also returns rows whose flag is any value other
     * than 0 or 2.
     */
    fun getNotSyncedHistory():List<History>{
        val list = mutableListOf<History>()
        try {
            val cursor = DatabaseManager.currentHelper.readableDatabase.query(
                    HistoryColumns.tableName,
                    null,
                    "${HistoryColumns.stateLocalColumn} != 2",
                    null,
                    null,
                    null,
                    "${HistoryColumns.readTimeColumn} DESC",
                    "100"

            )
            if (cursor.moveToFirst()){
                do {
                    list.add(fromCursor(cursor))
                }while (cursor.moveToNext())
            }
            cursor.close()
        }catch (e:Exception){
            e.printStackTrace()
        }
        return list
    }

    /**
     * A null id gives false; otherwise the result is true when at least one row has that book id.
     */
    private fun hasBook(bookId: Int?): Boolean {
        var isHas = false
        if (bookId != null) {
            val cursor = DatabaseManager.currentHelper.readableDatabase.query(
                    HistoryColumns.tableName,
                    null,
                    "${HistoryColumns.bookIdColumn} = ?",
                    arrayOf(bookId.toString()),
                    null,
                    null,
                    null,
                    null
            )
            isHas = cursor.moveToFirst()
            cursor.close()
        }
        return isHas
    }
     /**
      * Sets state_local to 2 for one book. A null id does nothing, and any exception is discarded
      * without logging.
      */
     fun markSynced(bookId:Int?){
        if (bookId != null) {
            val db = DatabaseManager.currentHelper.writableDatabase
            try {
                val values = ContentValues()
                values.put(HistoryColumns.stateLocalColumn, 2)
                db?.update(
                        HistoryColumns.tableName,
                        values,
                        "${HistoryColumns.bookIdColumn} = ?",
                        arrayOf(bookId.toString())
                )
            } catch (e: Exception) {

            }
        }
    }


    /**
     * Deletes each listed id inside one transaction. deleteById swallows failures per id, so the
     * transaction still commits.
     */
    fun deleteBooks(list: List<Int>?) {
        if (list != null) {
            val db = DatabaseManager.currentHelper.writableDatabase
            db.beginTransaction()
            list.forEach {
                deleteById(it, db)
            }
            db.setTransactionSuccessful()
            db.endTransaction()
        }
    }

    /**
     * Existing books are updated with toContentValues(it, true), which writes state_local 0, while
     * new books are inserted with the object's own state_local. For example, saveAll(list, 2)
     * stores 2 for a book seen for the first time but 0 for a book already present.
     */
    private fun upsert(it: History?, db: SQLiteDatabase) {
        if (it != null) {
            try {
                if (hasBook(it.book_id)) {
                    db.update(HistoryColumns.tableName, toContentValues(it,true), "${HistoryColumns.bookIdColumn} = ?", arrayOf(it.book_id?.toString()))
                } else {
                    // The nullColumnHack is book_id, which toContentValues always fills, so the
                    // inserted row is never empty.
                    db.insert(HistoryColumns.tableName,HistoryColumns.bookIdColumn, toContentValues(it))
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun deleteById(bookId: Int?,  db: SQLiteDatabase) {
        if (bookId != null) {
            try {
                db?.delete(HistoryColumns.tableName, "${HistoryColumns.bookIdColumn} = ?", arrayOf(bookId.toString()))
            } catch (e: Exception) {

            }
        }
    }

    /**
     * book_id, state and read_time are always written, and the other fields only when non-null. An
     * update therefore keeps the stored value of any field the object leaves null, while an insert
     * falls back to the column default. isByDiary true forces state_local to 0. A caller may pass
     * an existing ContentValues to have these entries added to it.
     */
    private fun toContentValues(it: History,isByDiary:Boolean = false,values:ContentValues = ContentValues()): ContentValues {
        values.put(HistoryColumns.bookIdColumn, it.book_id)
        if (it.source_id != null) {
            values.put(HistoryColumns.sourceIdColumn, it.source_id)
        }
        if (it.book_name != null) {
            values.put(HistoryColumns.bookNameColumn, it.book_name)
        }
        if (it.author != null) {
            values.put(HistoryColumns.authorColumn, it.author)
        }
        if (it.cover != null) {
            values.put(HistoryColumns.coverColumn, it.cover)
        }
        if (it.cate_name != null) {
            values.put(HistoryColumns.categoryNameColumn, it.cate_name)
        }
        if (it.cate_id != null) {
            values.put(HistoryColumns.cateIdColumn, it.cate_id)
        }
        if (it.intro != null) {
            values.put(HistoryColumns.briefColumn, it.intro)
        }
        values.put(HistoryColumns.stateColumn, it.state)
        if (it.chapter_new_name != null) {
            values.put(HistoryColumns.chapterNewNameColumn, it.chapter_new_name)
        }
        if (it.is_recommend() != null) {
            values.put(HistoryColumns.recommendColumn, it.is_recommend())
        }
        if (it.book_from_id != null) {
            values.put(HistoryColumns.bookFromIdColumn, it.book_from_id)
        }
        values.put(HistoryColumns.readTimeColumn, it.read_time)
        if (isByDiary){
            values.put(HistoryColumns.stateLocalColumn,0)
        }else{
            values.put(HistoryColumns.stateLocalColumn, it.state_local)
        }

        return values
    }

    /**
     * Reads every history column by name. A NULL in cate_id comes back as 0 from getInt, while
     * NULL text columns come back as null.
     */
    fun fromCursor(cur: Cursor): History {
        return History().apply {
            book_id = cur.getInt(cur.getColumnIndex(HistoryColumns.bookIdColumn))
            source_id = cur.getInt(cur.getColumnIndex(HistoryColumns.sourceIdColumn))
            book_name = cur.getString(cur.getColumnIndex(HistoryColumns.bookNameColumn))
            read_time = cur.getLong(cur.getColumnIndex(HistoryColumns.readTimeColumn))
            author = cur.getString(cur.getColumnIndex(HistoryColumns.authorColumn))
            cate_name = cur.getString(cur.getColumnIndex(HistoryColumns.categoryNameColumn))
            cate_id = cur.getInt(cur.getColumnIndex(HistoryColumns.cateIdColumn))
            cover = cur.getString(cur.getColumnIndex(HistoryColumns.coverColumn))
            intro = cur.getString(cur.getColumnIndex(HistoryColumns.briefColumn))
            state = cur.getInt(cur.getColumnIndex(HistoryColumns.stateColumn))
            chapter_new_name = cur.getString(cur.getColumnIndex(HistoryColumns.chapterNewNameColumn))
            set_recommend(cur.getInt(cur.getColumnIndex(HistoryColumns.recommendColumn)))
            book_from_id = cur.getLong(cur.getColumnIndex(HistoryColumns.bookFromIdColumn))
            state_local = cur.getInt(cur.getColumnIndex(HistoryColumns.stateLocalColumn))
        }

    }
}
