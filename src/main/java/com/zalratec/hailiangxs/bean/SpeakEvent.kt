package com.zalratec.hailiangxs.bean

/**
 * 听书控制: type (2 speed, 3 voice, 4 timer, 5 settings closed, 101 play chapter num ...) and its
 * number
 */
class SpeakEvent(val type: Int, val num: Int = 0)
