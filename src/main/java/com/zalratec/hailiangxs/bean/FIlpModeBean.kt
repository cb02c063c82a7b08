package com.zalratec.hailiangxs.bean

/**
 * 翻页模式: name and mode 1-5
 */
data class FIlpModeBean(val name: String, val mode: Int)
