/*
 * Sign-out cleanup in one call: it empties the in-memory book list, clears the stored shelf, then
 * has DatabaseManager choose its helper again, so later BooksRowMapper calls use that helper.
 */
package com.zalratec.hailiangxs.database.cache

import com.zalratec.hailiangxs.MainApplication
import com.zalratec.hailiangxs.config.AppCache
import com.zalratec.hailiangxs.database.DatabaseManager

/**
 * Drops what belongs to the signed-out user: the cached shelf in memory and in prefs, and the
 * per-user database (the guest database is used again).
 */
object DataCleaner {
    fun clear() {
        MainApplication.getInstance().bookList.clear()
        AppCache.clearShuJiaBooks()
        DatabaseManager.updateHelper()
    }
}
