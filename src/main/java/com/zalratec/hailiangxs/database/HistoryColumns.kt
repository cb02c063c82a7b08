/*
 * Names the history table and its columns, so DatabaseHelper's schema and HistoryDao's reads and
 * writes use the same strings.
 */
package com.zalratec.hailiangxs.database

object HistoryColumns {
    val tableName ="TABLE_HISTORY"
    val bookIdColumn = "book_id"
    val sourceIdColumn ="source_id"
    val bookNameColumn = "book_name"
    val authorColumn = "author_name"
    val coverColumn = "book_cover"
    val briefColumn ="book_brief"
    val categoryNameColumn = "category_name"
    val cateIdColumn = "cate_id"
    val readTimeColumn = "today_readtime"
    val stateColumn = "state"
    val stateLocalColumn  ="state_local"
    val chapterNewNameColumn = "chapter_new_name"
    val recommendColumn = "is_recommend"
    val payTypeColumn = "pay_type"
    /**
     * DatabaseHelper.onUpgrade adds this column to older history tables when it is absent.
     */
    val bookFromIdColumn = "BOOK_FROM_ID"
}
