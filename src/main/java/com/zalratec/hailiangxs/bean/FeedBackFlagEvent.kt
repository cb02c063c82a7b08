package com.zalratec.hailiangxs.bean

/**
 * 红点提示: which entry (5 = feedback, 8 = welfare) and whether it shows
 */
class FeedBackFlagEvent(val type: Int, val flag: Boolean)
