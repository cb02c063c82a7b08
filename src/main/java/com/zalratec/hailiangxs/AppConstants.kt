/*
 * Builds the per-day key prefix for the ad show counters.
 */
package com.zalratec.hailiangxs

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The stamp uses the device's default time zone, so the day changes at local midnight.
 */
object AppConstants {
    /** Prefix of the per-sdk ad show counters; it carries today's date, so the caps count per day. */
    @JvmStatic
    fun getAdCountKeyPrefix(): String = "adCount_" + SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(Date()) + "_"
}
