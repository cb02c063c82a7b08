/*
 * Models the product-list reply, in which result holds read-only ProductBean entries.
 */
package com.zalratec.hailiangxs.bean

/**商品列表
 */
class ProductResp : BaseBean() {
    var result: List<ProductBean>? = null

    class ProductBean {
        val id: Int? = 0
        val product_id: Int? = 0
        /**
         * Unlike the nullable ids, these fields are non-null and start as an empty string or zero.
         */
        val product_name: String = ""//= "商品名称",
        val orig_price: Float = 0f//= "原价",
        /**
         * Prices are Float here, while PayOrderBean stores them as Int?.
         */
        val price: Float = 0f//= "折后价",
        val coupons_price: String = ""
        val amount: Int = 0
        val show_type: String = ""
        val recharge_type: Int? = 0//= "充值类型")
        val app_id: String? = null//= "应用id",
        val gift_amount: Int = 0
        /**
         * An Int flag, not a Boolean.
         */
        val is_select: Int = 0//= "是否选中",
        val product_desc: String? = null
    }
}
