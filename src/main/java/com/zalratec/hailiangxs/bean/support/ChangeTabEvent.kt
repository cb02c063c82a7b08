package com.zalratec.hailiangxs.bean.support

/**
 * 切换主页标签 to the given tab index
 */
class ChangeTabEvent(val index: Int)
