/*
 * A titleless dialog with a transparent window background and two buttons: cancel dismisses it,
 * while confirm forwards the click to the listener set beforehand and leaves dismissing to that
 * listener.
 */
package com.zalratec.hailiangxs.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.TextView
import com.zalratec.hailiangxs.R

/** Confirms cancelling the account: "cancel" closes it, "confirm" goes to the listener. */
class CancelDialog(val activity: Activity) : Dialog(activity) {
    private var listener: View.OnClickListener? = null

    fun setDialogClickListener(listener: View.OnClickListener) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before content is set, so this comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_cancel)
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
        // With no listener set, confirm does nothing and the dialog stays open.
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener { view -> listener?.onClick(view) }
    }
}
