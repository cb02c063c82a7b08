/*
 * Response type extending BaseBean; `result` holds a nested ChapterBuyBean, whose nullable Int
 * fields are all read-only and start at zero.
 */
package com.zalratec.hailiangxs.bean

class ChapterBuyResp : BaseBean() {
    var result: ChapterBuyBean? = null

    class ChapterBuyBean {
        val user_id: Int? = 0
        val user_balance: Int? = 0
        val total_balance: Int? = 0
        val today_balance: Int? = 0
        val gmt_modified:Int? =0
        val book_balance:Int? = 0
        val total_book_balance:Int? = 0
        val real_amount:Int?=0
        val buy_chapter_status:Int?=0
    }
}
