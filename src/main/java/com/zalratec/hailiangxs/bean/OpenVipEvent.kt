/*
 * Event holding one read-only isVip flag that is fixed at construction.
 */
package com.zalratec.hailiangxs.bean

class OpenVipEvent(
    val isVip: Boolean//是否是会员
    )
