/*
 * Holds one row of a mixed list of books and ads, as a MultiItemEntity whose item type is fixed at
 * construction. spanSize defaults to one column, and both report flags start true for every new
 * row.
 */
package com.zalratec.hailiangxs.page.main

import com.bytedance.sdk.openadsdk.TTFeedAd
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.zalratec.hailiangxs.bean.Books

/**
 * A row of MultiBooksAdapter: type 1 a book, type 2 a feed ad. The ad is one field under the names
 * the lists set it by (ad, feedAd) and the adapter reads it by (ttFeedAd); the ad's source position
 * likewise (setAdFrom / setAdType, read as adPosition). Each ad reports one click and one show.
 */
class MultiBooksEntity(private val type: Int) : MultiItemEntity {
    var book: Books.Book? = null
    var ad: TTFeedAd? = null
    var adPosition = 0
    var spanSize = 1
    var needClickReport = true
    var needShowReport = true

    val bookItem: Books.Book?
        get() = book

    val ttFeedAd: TTFeedAd?
        get() = ad

    override fun getItemType(): Int = type

    fun setFeedAd(feedAd: TTFeedAd?) {
        ad = feedAd
    }

    /**
     * Writes the same field as setAdType, so whichever of the two is called last decides
     * adPosition.
     */
    fun setAdFrom(from: Int) {
        adPosition = from
    }

    fun setAdType(adType: Int) {
        adPosition = adType
    }
}
