package com.zalratec.hailiangxs.page.search

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.zalratec.hailiangxs.bean.Books
import com.zalratec.hailiangxs.bean.WordBean

/**
 * A row of SearchResultAdapter: 0 auto-complete word, 1 found book, 2 ad, 3 recommended book,
 * 4 no hit.
 */
class SearchResultEntity(private val type: Int) : MultiItemEntity {
    var book: Books.Book? = null
    var wordBean: WordBean? = null

    override fun getItemType(): Int = type
}
