/*
 * Implements every TextWatcher callback with an empty body, so open subclasses override only the
 * text events they need.
 */
package com.zalratec.hailiangxs.utils

import android.text.Editable
import android.text.TextWatcher

open class TextWatcherAdapter:TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
    }
}
