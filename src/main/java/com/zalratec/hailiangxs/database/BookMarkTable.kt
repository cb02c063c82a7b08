/*
 * Table and column names used by BookMarkDao for bookmark rows keyed by book id and desc.
 */
package com.zalratec.hailiangxs.database

object BookMarkTable {
    val TABLE_NAME: String = "TABLE_BOOK_MARK"
    val BOOK_ID: String = "book_id"
    val CHAPTER: String = "chapter"
    val TITLE: String = "title"
    val START_POS: String = "start_pos"
    val END_POS: String = "end_pos"
    val DESC: String = "desc"
}
