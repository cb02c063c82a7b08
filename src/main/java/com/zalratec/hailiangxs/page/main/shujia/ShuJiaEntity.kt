/*
 * Keeps the ad untyped and offers typed views of it through safe casts. Each accessor returns null
 * unless ad is of that kind, so a cell can ask for the kind its type implies without a cast error.
 */
package com.zalratec.hailiangxs.page.main.shujia

import com.bytedance.sdk.openadsdk.TTFeedAd
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.qq.e.ads.nativ.NativeExpressADView
import com.zalratec.hailiangxs.bean.Books

/**
 * A cell of the bookshelf (ShuJiaAdapter): 0 list row, 5 recommended list row, 1 grid cell, and the
 * ads 2 (feed, list), 3 (feed or express, grid), 4 (GDT view, list), 6 (express, list). The shelf
 * sets whichever ad it got as [ad]; the adapter reads it by its kind. A grid cell (1, 3) takes one of
 * the three columns, every list row the whole width. The ad's report position is its type.
 */
class ShuJiaEntity(var type: Int) : MultiItemEntity {
    var book: Books.Book? = null
    var ad: Any? = null
    var reportClick = true
    var reportShow = true

    val feedAd: TTFeedAd?
        get() = ad as? TTFeedAd

    val nativeExpressAd: TTNativeExpressAd?
        get() = ad as? TTNativeExpressAd

    val nativeAdView: NativeExpressADView?
        get() = ad as? NativeExpressADView

    /**
     * The same value as type, so changing type also changes the reported ad position.
     */
    val adType: Int
        get() = type

    /**
     * Example on the three-column grid: types 1 and 3 span one column, so three cells sit side by
     * side; every other type spans 3, a full row.
     */
    val spanSize: Int
        get() = if (type == 1 || type == 3) 1 else 3

    override fun getItemType(): Int = type
}
