/*
 * Event holding one read-only isLogin flag that is fixed at construction.
 */
package com.zalratec.hailiangxs.bean

class LoginInOrOutEvent(
    val isLogin: Boolean, //否在登录状态
    )
