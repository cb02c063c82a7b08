package com.zalratec.hailiangxs.bean

/**
 * 推送消息
 */
data class PushBean(
    val type: String,
    val id: String,
    val title: String,
    val content: String,
    val name: String,
    val chapter_name: String,
    val module_name: String,
    val pic: String,
    val jump_id: String,
    val jump_url: String
)
