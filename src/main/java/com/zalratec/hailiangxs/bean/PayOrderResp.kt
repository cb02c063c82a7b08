/*
 * Models a reply that lists orders, with each PayOrderBean holding one order's ids, amounts and
 * prices.
 */
package com.zalratec.hailiangxs.bean

class PayOrderResp : BaseBean() {
    /**
     * Stays null, not an empty list, until it is assigned.
     */
    var result: List<PayOrderBean>? = null

    class PayOrderBean {
        val id: Int? = 0//"订单id"
        val amount: Int? = 0
        val create_time: String? = null//="创建时间",
        val orig_price: Int? = 0//="商品原价"
        val user_id: Int? = 0//="用户id"
        val product_type: Int? = 0
        val product_name: String? = null//="商品名称"
        val recharge_type: Int? = 0
        val price: Int? = 0
        val gift_amount: Int? = 0
    }
}
