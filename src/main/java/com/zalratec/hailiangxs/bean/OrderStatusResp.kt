/*
 * Models the order-status reply, which extends BaseBean and holds a single nullable
 * OrderStatusBean in result.
 */
package com.zalratec.hailiangxs.bean

/**
 * 获取订单状态
 */
class OrderStatusResp : BaseBean() {
    var result: OrderStatusBean? = null

    override fun toString(): String {
        return "OrderStatusResp(result=$result)"
    }

    class OrderStatusBean {
        /**
         * These Int? fields start as 0, not null.
         */
        val order_status: Int? = 0
        val product_id: Int? = 0
        val product_type: Int? = 0//商品类型

        override fun toString(): String {
            return "OrderStatusBean(order_status=$order_status, product_id=$product_id, product_type=$product_type)"
        }
    }
}
