/*
 * Response model whose result is a nullable list of order records; each record's fields are
 * read-only and default to 0 or null.
 */
package com.zalratec.hailiangxs.bean

class ConsumeOrderResp : BaseBean() {

    var result: List<ConsumeOrderBean>? = null

    class ConsumeOrderBean{
        val id:Int?=0
        val asset_type:Int?=0
        val price:Int?=0
        val book_name:String?=null
        val chapter_name:String?=null
        val chapter_sets:String?=null
        val create_time:String?=null
    }
}
