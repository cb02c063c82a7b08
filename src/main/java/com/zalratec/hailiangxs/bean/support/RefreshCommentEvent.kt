package com.zalratec.hailiangxs.bean.support

/**
 * 评论已发表 for a book
 */
class RefreshCommentEvent(val bookId: Int)
