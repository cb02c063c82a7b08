package com.zalratec.hailiangxs.bean

/**
 * 预加载章节广告 底部
 */
class PreLoadChapterBottomFeedEvent {
}
