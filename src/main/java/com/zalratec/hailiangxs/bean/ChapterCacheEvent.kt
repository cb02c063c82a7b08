package com.zalratec.hailiangxs.bean

/**
 * 章节缓存进度: the text to show and whether caching has ended
 */
class ChapterCacheEvent(val str: String, val isFinish: Boolean)
