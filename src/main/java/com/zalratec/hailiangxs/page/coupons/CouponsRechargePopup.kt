/*
 * Shows a small wrap-content popup with two actions, recharge and open VIP, anchored below a given
 * view. Construction inflates the layout and wires both rows. Each tap goes to the
 * PopupActionListener set by setPopupActionListener and then closes the popup. On every dismissal
 * the host window's alpha is reset to fully opaque.
 */
package com.zalratec.hailiangxs.page.coupons

import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.PopupWindow
import com.zalratec.hailiangxs.R

class CouponsRechargePopup(private val context: Activity) : PopupWindow(context) {
    private var contentView: View? = null

    private var clickListener: PopupActionListener? = null

    init {
        initPopupWindow()
    }

    private fun initPopupWindow() {
        val specificLayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        contentView = specificLayoutInflater.inflate(R.layout.pop_coupons_use, null)
        setContentView(contentView)
        height = LinearLayout.LayoutParams.WRAP_CONTENT
        width = LinearLayout.LayoutParams.WRAP_CONTENT
        // Being focusable and outside-touchable, with a background drawable set, lets a tap
        // outside the popup or the back key close it.
        setFocusable(true)
        setOutsideTouchable(true)
        update()
        setBackgroundDrawable(ColorDrawable(0x00000000))
        initListener()
        setOnDismissListener {
            val lp: WindowManager.LayoutParams = context.window.attributes
            lp.alpha = 1.0f
            context.window.attributes = lp
        }
    }

    private fun initListener() {
        val mViewRecharge = getContentView().findViewById<LinearLayout>(R.id.ll_recharge)
        val mViewVip = getContentView().findViewById<LinearLayout>(R.id.ll_open_vip)
        mViewRecharge.setOnClickListener {
            // The listener is optional, so without one a tap only dismisses the popup.
            clickListener?.onRecharge()
            dismiss()
        }
        mViewVip.setOnClickListener {
            clickListener?.onOpenVip()
            dismiss()
        }
    }

    fun showPopupWindow(parent: View) {
        if (!this.isShowing) {
            // A second call while the popup is showing hides it, so the method toggles. The x
            // offset is half the anchor's layout-params width: 200 gives 100, while MATCH_PARENT
            // (-1) gives 0 under integer division.
            this.showAsDropDown(parent, parent.layoutParams.width / 2, 0)
        } else {
            this.dismiss()
        }
    }

    fun setPopupActionListener(clickListener: PopupActionListener) {
        this.clickListener = clickListener
    }

    interface PopupActionListener {
        fun onRecharge()
        fun onOpenVip()
    }
}
