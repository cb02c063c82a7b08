/*
 * Wraps a feedback report under its data field. version, user_id and channel may be null; the
 * other fields are required.
 */
package com.zalratec.hailiangxs.bean

/**
 * 反馈 body (chapter error report)
 */
class FeedBack(val data: FeedBackInnter) {

    class FeedBackInnter(
        val book_id: Int,
        val type: Int,
        val contact: String,
        val content: String,
        val version: String?,
        val user_id: Any?,
        val platform: Int,
        val channel: String?,
        val chapter: Int
    )
}
