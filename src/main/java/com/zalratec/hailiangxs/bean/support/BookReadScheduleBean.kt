package com.zalratec.hailiangxs.bean.support

/**
 * 阅读进度 of a book (TABLE_BOOK_READ_SCHEDULE row)
 */
data class BookReadScheduleBean(
    val bookId: Int,
    val currentChapter: Int,
    val m_mbBufBeginPos: Int,
    val m_mbBufEndPos: Int
)
