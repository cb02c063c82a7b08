package com.zalratec.hailiangxs.bean

/**
 * 阅读页状态 (3 = page turned, 4 = reading started) with a value
 */
class ReadEvent(val type: Int, val value: Int)
