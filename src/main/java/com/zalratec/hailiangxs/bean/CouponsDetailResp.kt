/*
 * Response model whose nullable result holds one coupon detail; numeric fields default to 0, and
 * using_price's type is inferred as Int.
 */
package com.zalratec.hailiangxs.bean

class CouponsDetailResp : BaseBean() {

    var result: CouponsDetailBean? = null

    class CouponsDetailBean{
        val coupons_id:Int=0
        val price:Int=0
        val using_price=0
        val c_title:String?=null
        val tag:String?=null
        val effective_time:String?=null
    }
}
