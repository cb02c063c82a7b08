/*
 * Reads the clipboard's first item as trimmed text and saves a non-empty code under one
 * preferences key. The clipboard manager is fetched from the application again on every access, so
 * nothing is held between calls.
 */
package com.zalratec.hailiangxs.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import com.zalratec.hailiangxs.MainApplication

/**
 * Invite "password" codes passed through the clipboard: the last code read is kept until cleared.
 */
object PasswordCodeHelper {
    private const val CODE_KEY = "invitePasswordCode"

    private val clipboard get() = MainApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

    @JvmStatic
    fun getPasswordCodes(): String {
        val clip = clipboard.primaryClip ?: return ""
        // Returns an empty string when there is no clip, the clip has no items, or the first item
        // gives no text, so callers never get null.
        return if (clip.itemCount > 0) clip.getItemAt(0).coerceToText(MainApplication.getInstance())?.toString()?.trim() ?: "" else ""
    }

    /** Keeps a non-empty code found on the clipboard. */
    @JvmStatic
    fun invitePasswordCode2(code: String?) {
        // Null and empty strings are dropped here, so a clipboard read that found nothing never
        // overwrites a code already saved.
        if (!code.isNullOrEmpty()) setCode(code)
    }

    @JvmStatic
    fun setCode(code: String) {
        PrefsProvider.prefs2.put(CODE_KEY, code)
    }

    @JvmStatic
    fun copyToClipboard(text: String) {
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text))
    }
}
