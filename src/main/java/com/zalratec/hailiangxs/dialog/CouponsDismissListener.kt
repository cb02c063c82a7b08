/*
 * Dismiss listener for the coupons dialog; dismissing triggers no action.
 */
package com.zalratec.hailiangxs.dialog

import android.content.DialogInterface

object CouponsDismissListener : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {

    }
}
