/*
 * Writes debug and error lines to logcat under one fixed tag; a null message is logged as an empty
 * line.
 */
package com.zalratec.hailiangxs.utils

import android.util.Log

/** Debug log under one tag. */
object DebugLog {
    private const val TAG = "hailiangxs"

    @JvmStatic
    fun log(msg: String?) {
        Log.d(TAG, msg ?: "")
    }

    @JvmStatic
    fun error(msg: String?) {
        Log.e(TAG, msg ?: "")
    }

    @JvmStatic
    fun logThrowable(e: Throwable?) {
        Log.e(TAG, e?.message ?: "", e)
    }
}
