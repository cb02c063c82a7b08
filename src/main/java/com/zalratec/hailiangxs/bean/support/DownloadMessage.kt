package com.zalratec.hailiangxs.bean.support

/**
 * 整本下载状态 of a book
 */
class DownloadMessage(val bookId: Int, val message: String, val isFinished: Boolean)
