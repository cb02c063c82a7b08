/*
 * A coupon reminder popup. The constructor inflates pop_push_coupons and wires a tap anywhere on
 * its root layout. That tap notifies the optional onPopListener and then closes the popup.
 * change() rewrites the coupon text with the given amount.
 */
package com.zalratec.hailiangxs.page.main.mine

import android.app.Activity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.zalratec.hailiangxs.R

import razerdp.basepopup.BasePopupWindow

class CouponPushPop(context: Activity) : BasePopupWindow(context) {


    private var mClickListner: onPopListener? = null

    /**
     * setContentView must run before init(), because init() looks up lin_root inside the layout
     * that was just inflated.
     */
    init {
        setContentView(onCreateContentView())
        init()
    }


    private fun init() {
        findViewById<LinearLayout>(R.id.lin_root).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // The listener runs before dismiss(). If no listener is set, only dismiss() runs.
                mClickListner?.onConfirm()
                this@CouponPushPop.dismiss()
            }
        })

    }

    fun onCreateContentView(): View? {
        return createPopupById(R.layout.pop_push_coupons)
    }

    fun change(content:String) {
        findViewById<TextView>(com.app.reader.ppxs.R.id.tv_coupons).setText("￥ ${content}优惠券待使用")
    }

    fun setOnClickListener(clickListner: onPopListener) {
        mClickListner = clickListner
    }

    interface onPopListener {
        fun onConfirm()
    }
}
