package com.zalratec.hailiangxs.dialog

import android.content.DialogInterface
import android.view.KeyEvent

// Consumes the back key so it does not close the dialog.
object VipBackKeyListener : DialogInterface.OnKeyListener{
    override fun onKey(
        dialog: DialogInterface?,
        i: Int,
        event: KeyEvent?
    ): Boolean {
        // Back presses are consumed so the VIP dialog cannot be closed that way; every other key
        // returns false.
        when(i){
            KeyEvent.KEYCODE_BACK -> {
                return true
            }
        }
        return false
    }

}
