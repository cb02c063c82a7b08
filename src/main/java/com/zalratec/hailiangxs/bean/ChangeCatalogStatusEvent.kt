package com.zalratec.hailiangxs.bean

/**
 * 目录状态变化 of a book
 */
class ChangeCatalogStatusEvent(val bookId: Int)
