package com.zalratec.hailiangxs.bean.support

/**
 * 书签 (TABLE_BOOK_MARK row)
 */
data class BookMarkBean(
    val book_id: Int,
    val chapter: Int,
    val title: String?,
    val startPos: Int,
    val endPos: Int,
    val desc: String?
)
