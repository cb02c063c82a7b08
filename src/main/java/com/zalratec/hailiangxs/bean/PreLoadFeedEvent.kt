package com.zalratec.hailiangxs.bean

/**
 * 预加载信息流
 */
class PreLoadFeedEvent {
}
