/*
 * A titleless, transparent-backed dialog with a single agree button that forwards its click to the
 * listener. Back presses and outside touches are disabled, so that listener is the only way to
 * move on.
 */
package com.zalratec.hailiangxs.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.TextView
import com.zalratec.hailiangxs.R

/**
 * Shown after the privacy consent was refused: asks again, with a single button that accepts and
 * goes to the listener. It can't be dismissed otherwise.
 */
class PermissionDialog(val activity: Activity) : Dialog(activity) {
    private var listener: View.OnClickListener? = null

    fun setOnClickListener(listener: View.OnClickListener) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_permission)
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
        // Both calls are needed: setCancelable(false) blocks the back key,
        // setCanceledOnTouchOutside(false) blocks taps outside the window.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        // The listener is read at tap time, so it may be set after show; if none is set, tapping
        // agree does nothing.
        findViewById<TextView>(R.id.tv_agree).setOnClickListener { view -> listener?.onClick(view) }
    }
}
