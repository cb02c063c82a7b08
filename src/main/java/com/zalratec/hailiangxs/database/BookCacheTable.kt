/*
 * Table and column names shared by BookCacheDao's queries, ContentValues keys and cursor lookups
 * for cached book records.
 */
package com.zalratec.hailiangxs.database

object BookCacheTable {
    val TABLE_NAME: String = "TABLE_BOOK_CACHE_RECORD"
    val BOOK_ID: String = "book_id"
    val BOOK_NAME: String = "book_name"
    val AUTHOR_NAME: String = "author_name"
    val BOOK_COVER: String = "book_cover"
    val BOOK_BRIEF: String = "book_brief"
    val CATEGORY_NAME: String = "category_name"
    val IS_ACTION: String = "book_is_action"
    val LAST_INDEX: String = "last_index"
}
