package com.zalratec.hailiangxs.bean

/**
 * 章节视频广告: type 1 = open the reward video, 2 = show the video loading layer
 */
class ShowChapterAdEvent(val type: Int)
