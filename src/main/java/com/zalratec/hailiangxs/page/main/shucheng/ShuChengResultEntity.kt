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
     * Plain val, not const, so each access goes through the companion getter.
     */
    companion object {
        // Item view types of the book-city list
        val ITEM_TYPE_ONE = 1

        val ITEM_TYPE_TWO = 2

        val ITEM_TYPE_THREE = 3

        val ITEM_TYPE_FOUR = 4

        val ITEM_TYPE_FIVE = 5

        val ITEM_TYPE_SIX = 6

        val ITEM_TYPE_SEVEN = 7

        val ITEM_TYPE_EIGHT = 8

        val ITEM_TYPE_NINE = 9

        val ITEM_TYPE_TEN = 10

        val ITEM_TYPE_ELEVEN = 11

        val ITEM_TYPE_TWELVE = 12

        val ITEM_TYPE_THIRTEEN = 13

        val ITEM_TYPE_FOURTEEN = 14

        val ITEM_TYPE_FIFTEEN = 15

        val ITEM_TYPE_SIXTEEN = 16

        val ITEM_TYPE_SEVENTEEN = 17

        val ITEM_TYPE_EIGHTEEN = 18

        val ITEM_TYPE_NINETEEN = 19

        val ITEM_TYPE_TWENTY = 20

        val ITEM_TYPE_TWENTY_ONE = 21

        val ITEM_TYPE_TWENTY_TWO = 22

        val ITEM_TYPE_TWENTY_THREE = 23

        val ITEM_TYPE_TWENTY_FOUR = 24

        val ITEM_TYPE_THIRTY_ONE = 31
    }

    var content: String? = null
    var title_right: String? = null
    var type_id = 0
    var num_type = 0
    var right_type = 0
    var type_mode = 0
    /**
     * -1 means no position has been set; it stays -1 until a caller assigns one.
     */
    var bookPosition = -1
    var bookItem: Books.Book? = null
    var blockItem: BlockBean? = null
    var blockList: List<BlockBean>? = null
    var scResult: ShuChengResult? = null
    /**
     * Both flags start true and are only cleared by callers, so a new entity counts as not yet
     * reported.
     */
    var needUploadShow = true
    var neeedUploadClick = true
    var ttFeedAd: TTFeedAd? = null
    var isShowTagFree = true
    var isTitle = true
    var statistics_id: String = ""
    var isShowLine = false
    var module_name: String? = null
    var expire_time = 0L

    /**
     * Only the constructor value is returned, so the list's multi-type adapter picks the layout
     * from it. It is the sole field that decides the view type; the fields below only carry data
     * for that layout.
     */
    override fun getItemType(): Int = itemType
}
