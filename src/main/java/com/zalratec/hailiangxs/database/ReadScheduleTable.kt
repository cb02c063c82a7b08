/*
 * Table and column names for reading-progress rows: book, chapter index, and a start and end
 * position.
 */
package com.zalratec.hailiangxs.database

object ReadScheduleTable {
    val TABLE_NAME: String = "TABLE_BOOK_READ_SCHEDULE"
    val BOOK_ID: String = "book_id"
    val CHAPTER_INDEX: String = "chapter_index"
    val START_POS: String = "start_pos"
    val END_POS: String = "end_pos"
}
