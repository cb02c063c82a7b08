/*
 * Shows a coupon's title, price and validity period over a darker 80% dim. It closes only from the
 * close button or a tap on the background layout, since outside touches are off and the shared key
 * listener swallows back.
 */
package com.zalratec.hailiangxs.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.bean.CouponsDetailResp

class NewCouponsDialog(var mContext: Activity, val bean:CouponsDetailResp.CouponsDetailBean) : Dialog(mContext) {

    protected override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_new_user_coupons)
        val window = window
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
        val layoutParams = window.attributes
        layoutParams.dimAmount = 0.8f
        window.attributes = layoutParams
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        setCanceledOnTouchOutside(false)

        findViewById<TextView>(R.id.mTvTitle).text = bean.c_title
        // Prefixes the price with a fullwidth yen sign, so a price of 5 reads ￥5.
        findViewById<TextView>(R.id.mTvMiddleContent).text = "￥"+bean.price
        findViewById<TextView>(R.id.mTvValidity).text = "有效期："+bean.effective_time

        findViewById<ImageView>(R.id.mCloseBtn).setOnClickListener{
            dismiss()
        }
        findViewById<LinearLayout>(R.id.bg_layout).setOnClickListener{
            dismiss()
        }

        // The dismiss listener does nothing, and the key listener returns true for back, so back
        // never closes this dialog.
        setOnDismissListener(CouponsDismissListener)
        setOnKeyListener(CouponsBackKeyListener)
    }

    override fun show() {
        super.show()
    }
}
