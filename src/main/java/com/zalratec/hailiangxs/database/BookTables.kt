/*
 * Holds the table and column names in one place so that queries and the row mapper spell them
 * alike. The values are the SQL identifiers themselves, so changing one requires the stored table
 * to have a matching name.
 */
package com.zalratec.hailiangxs.database

/**
 * Column names for the local bookshelf table. IS_LOCAL holds the sync state (0 not uploaded,
 * 2 on the server), IS_VISIBLE 0 marks a book removed locally but not yet removed on the server,
 * IS_TOP holds the book's "has new chapters" flag.
 */
object BookTables {
    val TABLE_NAME: String = "TABLE_SHUJIA"
    val BOOK_ID: String = "book_id"
    val BOOK_NAME: String = "book_name"
    val AUTHOR_NAME: String = "author_name"
    val BOOK_COVER: String = "book_cover"
    val BOOK_BRIEF: String = "book_brief"
    val CATEGORY_NAME: String = "category_name"
    val IS_ACTION: String = "book_is_action"
    val LAST_CHAPTER_NAME: String = "last_chapter_name"
    val IS_VISIBLE: String = "is_visible"
    val IS_LOCAL: String = "is_local"
    val IS_TOP: String = "is_top"
    val SORT: String = "sort"
    val READ_TIME: String = "read_time"
}
