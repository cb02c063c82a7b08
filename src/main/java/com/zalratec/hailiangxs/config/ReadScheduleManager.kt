/*
 * Passes a book's reading progress to and from ReadScheduleDao, where it is saved whole and looked
 * up by book id.
 */
package com.zalratec.hailiangxs.config

import com.zalratec.hailiangxs.bean.support.BookReadScheduleBean
import com.zalratec.hailiangxs.database.ReadScheduleDao
import java.io.IOException

object ReadScheduleManager {
    fun saveReadSchedule(readSchedule: BookReadScheduleBean?) {
        ReadScheduleDao.save(readSchedule)
    }

    fun getReadSchedule(bookId: Int?): BookReadScheduleBean? {
        return ReadScheduleDao.findByBookId(bookId)
    }

    fun deleteReadSchedule(id: Int) {
        try {
            // The id argument goes to deleteByBookId as a book id; an IOException is printed and
            // swallowed.
            ReadScheduleDao.deleteByBookId(id)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }
}
