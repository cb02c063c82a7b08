/*
 * A stateless singleton whose one call forwards the book id to ShujiaManager twice, setting the
 * reading time first and the read state second.
 */
package com.zalratec.hailiangxs.manager

import com.zalratec.hailiangxs.config.ShujiaManager

/**
 * Leaving the reader: the book's shelf entry gets the reading time and loses its new-chapter flag.
 */
object ReadHistoryManager {
    fun saveLastRead(bookId: Int, chapterId: Int) {
        ShujiaManager.setRecentReadingTime(bookId)
        ShujiaManager.updateBookRead(bookId)
    }
}
