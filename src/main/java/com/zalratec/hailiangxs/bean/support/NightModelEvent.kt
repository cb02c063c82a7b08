package com.zalratec.hailiangxs.bean.support

/**
 * 夜间模式切换
 */
class NightModelEvent(val isNightMode: Boolean)
