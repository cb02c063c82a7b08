/*
 * Presents a coupon's face value, title and minimum spend, and counts down to its end time. Each
 * tick rewrites the validity text, and the dialog closes when the countdown finishes. Outside
 * touches and the back key cannot close it. The close button dismisses it and also finishes the
 * host activity, while the confirm button only dismisses.
 */
package com.zalratec.hailiangxs.dialog

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.Window
import android.view.WindowManager
import android.widget.TextView

import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.bean.CouponsListResp
import com.zalratec.hailiangxs.utils.CountDownTimerUtil
import com.zalratec.hailiangxs.utils.DateUtils

class CouponsDialog(
        var mContext: Activity,
        val bean: CouponsListResp.CouponsListBean)
    : Dialog(mContext) {

    override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_coupons)
        val window = window
        window.setBackgroundDrawableResource(android.R.color.transparent)
        val lp = window.attributes
        lp.dimAmount = 0.8f
        window.attributes = lp
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        setCanceledOnTouchOutside(false)

        /*Title*/
        val tvTitle = this.findViewById<TextView>(R.id.mTvTitle)
        // toInt drops any fraction of the price, so 9.9 would display as 9.
        tvTitle.text = bean.price.toInt().toString() + "" + bean.title + ""
        /*面额*/
        val tvMoney = this.findViewById<TextView>(R.id.mTvMoney)
        tvMoney.text = bean.price.toInt().toString() + ""
        /*满*/
        val tvFull = this.findViewById<TextView>(R.id.mTvFull)
        tvFull.text = bean.using_price.toString() + ""
        /*有效期*/
        CountDownTimerUtil.instance.doTimer(DateUtils.downTime(bean.end_time), object : CountDownTimerUtil.TimerCallBack {
            override fun onTick(days: Long, hours: Long, minutes: Long, seconds: Long) {
                // The qualified this is needed because a bare this inside the object expression
                // refers to the callback, not the dialog.
                val tvValidity = this@CouponsDialog.findViewById<TextView>(R.id.mTvValidity)
                tvValidity.text = days.toString() + "" + hours.toString() + "" + minutes.toString() + "" + seconds.toString() + ""
            }


            override fun onFinish() {
                dismiss()
            }
        })
        findViewById<TextView>(R.id.btn_close).setOnClickListener {
            dismiss()
            mContext.finish()
        }

        findViewById<TextView>(R.id.btn_ensure).setOnClickListener {
            dismiss()
        }
        setOnKeyListener(BackKeyListener)
    }

    /**
     * Returning true for KEYCODE_BACK consumes both its down and up events, so back never cancels
     * the dialog. Other keys return false and get default handling.
     */
    private object BackKeyListener: DialogInterface.OnKeyListener {
        override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
            return keyCode == KeyEvent.KEYCODE_BACK
        }
    }
}
