package com.zalratec.hailiangxs.dialog

import android.content.DialogInterface
import android.view.KeyEvent

// Consumes the back key so it does not close the dialog.
object CouponsBackKeyListener : DialogInterface.OnKeyListener{
    override fun onKey(
        dialog: DialogInterface?,
        i: Int,
        event: KeyEvent?
    ): Boolean {
        // Returning true for KEYCODE_BACK on both down and up events marks them handled; all other
        // keys fall through to default handling.
        when(i){
            KeyEvent.KEYCODE_BACK -> {
                return true
            }
        }
        return false
    }

}
