/*
 * Describes one row of a mixed-type list: the adapter reads getItemType() to choose the row's
 * layout, and the mutable fields carry whatever payload that row needs, such as a book, a block, a
 * feed ad or title text. Only itemType sits in the primary constructor, so the data-class equals,
 * hashCode and copy consider that value alone. Two rows with different books but the same type
 * compare equal.
 */
package com.zalratec.hailiangxs.page.main.shucheng

import com.bytedance.sdk.openadsdk.TTFeedAd
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.zalratec.hailiangxs.bean.BlockBean
import com.zalratec.hailiangxs.bean.Books
import com.zalratec.hailiangxs.bean.ShuChengResult

/**
 * 书城显示的type
 */
data class ShuChengResultEntity(private var itemType: Int) : MultiItemEntity {

    /**
     * The values are plain vals rather than const. They are unique, with a gap between 24 and 31.
     */
    companion object {
        // Item view types of the book-city list
        val itemTypeTitleChange = 1

        val itemTypeBanner = 2

        val itemTypeRead = 3

        val itemTypeRank = 4

        val itemTypeBookInfo3 = 5

        val itemTypeVip = 6

        val itemTypeBookInfo4 = 7

        val itemTypeBookInfo4Top = 8

        val itemTypeTitleCommend = 9

        val itemTypeBookSmall = 10

        val itemTypeBookTop = 11

        val itemTypeBookInfo = 12

        val itemTypeFooterBottomLine = 13

        val itemTypeLtBookInfoAd = 14

        val itemTypeCommendList = 15

        val itemTypeEditorList = 16

        val itemTypeBookList = 17

        val itemTypeEditor = 18

        val itemTypeLike = 19

        val itemTypeTitle = 20

        val itemTypeMore = 21

        val itemTypeBookInfo1 = 22

        val itemTypeBookInfoCommend3 = 23

        val itemTypeBookInfoRank2 = 24

        val itemTypeVipFreeTitle = 31
    }

    var content: String? = null
    var titleRight: String? = null
    var typeId = 0
    var numType = 0
    var rightType = 0
    var typeMode = 0
    /**
     * Starts at -1, which lies outside any valid list index.
     */
    var bookPosition = -1
    var bookItem: Books.Book? = null
    var blockItem: BlockBean? = null
    var blockList: List<BlockBean>? = null
    var scResult: ShuChengResult? = null
    var needUploadShow = true
    var needUploadClick = true
    var ttFeedAd: TTFeedAd? = null
    var isShowTagFree = true
    var isTitle = true
    var statisticsId: String = ""
    var isShowLine = false
    var moduleName: String? = null
    var expire_time = 0L

    /**
     * Returns the constructor value. Nothing in this class reassigns it, so a row keeps its type.
     */
    override fun getItemType(): Int = itemType
}
