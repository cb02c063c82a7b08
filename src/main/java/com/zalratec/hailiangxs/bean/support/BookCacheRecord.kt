package com.zalratec.hailiangxs.bean.support

/**
 * A book cached for offline reading (TABLE_BOOK_CACHE row); size is the downloaded size text.
 */
data class BookCacheRecord(
    var bookId: Int,
    var lastIndex: Int,
    var book_name: String?,
    var author: String?,
    var face_url: String?,
    var intro: String?,
    var cate_name: String?,
    var status: Boolean,
    var size: String = "0B"
)
