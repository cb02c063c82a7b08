/*
 * Holds one payment order as read-only nullable strings that all start as null. Kotlin code cannot
 * reassign these vals, so any non-null value has to be written by reflection, for example by a
 * deserializer.
 */
package com.zalratec.hailiangxs.bean

class OrderBean {
    val appid: String? = null
    val partnerid: String? = null
    val prepayid: String? = null
    val noncestr: String? = null
    /**
     * The name is backquoted because package is a Kotlin keyword, so the property is still called
     * package.
     */
    val `package`: String? = null
    val sign: String? = null
    val sign_url: String? = null
    val order_id: String? = null
    val timestamp: String? = null

    val open_type: String? = null
    val payment_url: String? = null

    val pay_type: String? = null

    val referer_url: String? = null
    val return_url: String? = null

    /**
     * Prints every field, sign included, in the order they are declared.
     */
    override fun toString(): String {
        return "OrderBean(appid=$appid, partnerid=$partnerid, prepayid=$prepayid, noncestr=$noncestr, " +
                "`package`=${`package`}, sign=$sign, sign_url=$sign_url, order_id=$order_id, timestamp=$timestamp, " +
                "open_type=$open_type, payment_url=$payment_url, pay_type=$pay_type, referer_url=$referer_url, " +
                "return_url=$return_url)"
    }
}
