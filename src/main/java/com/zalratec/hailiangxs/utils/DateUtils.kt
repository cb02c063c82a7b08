/*
 * Time helpers in which server values in seconds are multiplied by 1000 before use. Formatting
 * uses the device time zone with Chinese locale conventions. For example, downTime(100) when the
 * clock reads 99,000 ms gives 1000, and a null end time counts as 0, so it gives 0.
 */
package com.zalratec.hailiangxs.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/** Server times are epoch seconds. */
object DateUtils {

    /** Milliseconds left until the given time (seconds), 0 when it has passed. */
    @JvmStatic
    fun downTime(endTime: Long?): Long = maxOf(0L, (endTime ?: 0L) * 1000 - System.currentTimeMillis())

    /** Whether the given local time, in milliseconds (not a server time), falls on today. */
    @JvmStatic
    fun isToday(time: Long?): Boolean {
        // Null, zero and negative times are never today.
        if (time == null || time <= 0) return false
        val day = Calendar.getInstance().apply { timeInMillis = time }
        val now = Calendar.getInstance()
        // Year and day of year are compared in the default time zone.
        return day.get(Calendar.YEAR) == now.get(Calendar.YEAR) && day.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)
    }

    @JvmStatic
    fun formatTime(time: Long, pattern: String): String = SimpleDateFormat(pattern, Locale.CHINA).format(Date(time * 1000))

    @JvmStatic
    fun formatStartDate(time: Long): String = formatTime(time, "yyyy.MM.dd")

    @JvmStatic
    fun formatEndDate(time: Long): String = formatTime(time, "yyyy.MM.dd")
}
