/*
 * Response model whose result is a nullable list of coupon items. Each item can be a multi-type
 * list entry, is Serializable, and can be copied through clone. An item's view type is its mutable
 * status field, and the companion constants name the status values 0, 1 and 3.
 */
package com.zalratec.hailiangxs.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

class CouponsListResp : BaseBean() {

    var result: List<CouponsListBean>? = null

    class CouponsListBean :MultiItemEntity, Serializable, Cloneable {

        val type = 0

        val time_type = 0

        val title: String = ""
        val coupons_id = 0
        val price = 0f
        val using_price = 0f
        var tag: String? = null

        /**
         * 0：已过期，1：未使用，3：已使用
         * */
        var status = 0


        val expire_desc: String = ""
        val id = 0

        val giving_type = 0
        val start_time: Long = 0

        val detail: String? = null

        /**
         * 不可用 提示语
         * */
        var no_available: String? = null
        val end_time: Long = 0

        /**
         * Returns status unchanged, so assigning status also changes the item's view type.
         */
        override fun getItemType(): Int {
            return status
        }

        @Throws(CloneNotSupportedException::class)
        public override fun clone(): Any {
            // Object.clone copies fields shallowly, so the copy shares the same String references
            // as the original.
            return super.clone()
        }

        /**
         * These values match status and therefore the item types returned by getItemType.
         */
        companion object {

            /**
             * 0：已过期
             */
            val EXPIRED = 0

            /**
             * 1：未使用
             */
            val UNUSED = 1

            /**
             * 3：已使用
             */
            val USED = 3
        }
    }
}
