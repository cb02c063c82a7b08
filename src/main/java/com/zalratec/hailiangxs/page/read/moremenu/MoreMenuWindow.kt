/*
 * Builds a popup menu for the reading screen with feedback, book-intro and auto-purchase entries.
 * The constructor inflates the layout, wires each entry to the Listener and sizes the menu from
 * the server's module switches. Feedback and book intro dismiss the popup. The auto-pay entry
 * flips the AppCache flag and relabels itself without closing. show() dims the host window to 0.4
 * alpha, and the dismiss listener restores it to 1 on every close path.
 */
package com.zalratec.hailiangxs.page.read.moremenu

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.blankj.utilcode.util.SizeUtils
import com.zalratec.hailiangxs.MainApplication
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.bean.OpenStatusBean
import com.zalratec.hailiangxs.config.AppCache

class MoreMenuWindow(var context: Activity, var anchorView: View?) {

    private var popupWindow: PopupWindow? = null

    /**
     * These are kept as fields so setAutoStutes can relabel the same views after each toggle.
     */
    private var autoPayIcon: ImageView? = null
    private var autoPayText: TextView? = null

    interface Listener {
        fun onFeedback()
        fun onBookIntro()
        fun onAutoPay()
    }

    private var listener: Listener? = null

    init {
        val contentView = LayoutInflater.from(context).inflate(R.layout.read_more_menu, null, false)
        val mMenuLayout = contentView.findViewById<View>(com.app.reader.ppxs.R.id.layout)
        val mFeedbackLayout = contentView.findViewById<View>(R.id.llFeedBack)
        val mAutoPayLayout = contentView.findViewById<View>(R.id.ll_isAutoPay)
        val mBookIntroLayout = contentView.findViewById<View>(R.id.llBookIntro)
        autoPayIcon = contentView.findViewById(R.id.mIvisAuto)
        autoPayText = contentView.findViewById(R.id.mTvisAuto)
        mFeedbackLayout?.setOnClickListener {
            listener?.onFeedback()
            popupWindow?.dismiss()
        }
        mBookIntroLayout?.setOnClickListener {
            listener?.onBookIntro()
            popupWindow?.dismiss()
        }

        //处理模式 根据后台开关显示
        val mainApplication = MainApplication.getInstance()
        // A null open_status becomes an empty list, so nothing matches and the menu keeps the size
        // from its XML.
        val openStatus: List<OpenStatusBean> = mainApplication.getSysInitBean().open_status ?: mutableListOf()
        for (i in 0 until openStatus.size) {
            val bean = openStatus[i]
            // Only the entry with module_id 14 resizes the menu. If is_open is 1 the menu is
            // 140×127dp, otherwise 140×80dp, both with a 20dp top margin and a 5dp right margin.
            // When several entries carry id 14, the last one wins.
            if (bean.module_id == 14) {
                if (bean.is_open == 1) {
                    val params = LinearLayout.LayoutParams(SizeUtils.dp2px(140f), SizeUtils.dp2px(127f))
                    params.topMargin = SizeUtils.dp2px(20f)
                    params.rightMargin = SizeUtils.dp2px(5f)
                    mMenuLayout?.layoutParams = params
                } else {
                    val params = LinearLayout.LayoutParams(SizeUtils.dp2px(140f), SizeUtils.dp2px(80f))
                    params.topMargin = SizeUtils.dp2px(20f)
                    params.rightMargin = SizeUtils.dp2px(5f)
                    mMenuLayout?.layoutParams = params
                }
            }
        }


        mAutoPayLayout?.setOnClickListener {
            // The listener runs before the flag flips, so onAutoPay still sees the old AppCache
            // value.
            listener?.onAutoPay()
            //控制自动购买状态
            AppCache.setAutoBuy(!AppCache.isAutoBuy())
            setAutoStutes()
        }

        // The last argument, true, makes the popup focusable, so it takes key input and a tap
        // outside closes it.
        popupWindow = PopupWindow(contentView,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, true)
        popupWindow?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popupWindow?.isTouchable = true
        // Restores full window opacity however the popup closes, whether by an item click, an
        // outside tap or back.
        popupWindow?.setOnDismissListener { context.window.attributes = context.window.attributes.apply { alpha = 1f } }

        // Sets the first label to match the stored flag before the menu is ever shown.
        setAutoStutes()
    }


    /**
     * 控制自动购买状态
     */
    fun setAutoStutes() {
        // The label names the action the next tap performs. With auto-buy on it shows the cancel
        // text in grey; with it off, the enable text in white.
        if (AppCache.isAutoBuy()) {
            autoPayIcon?.setImageResource(R.drawable.ic_no_auto_pay)
            autoPayText?.text = "取消自动购买"
            autoPayText?.setTextColor(context.resources.getColor(R.color._8A8A8A))
        } else {
            autoPayIcon?.setImageResource(R.drawable.ic_isauto_pay)
            autoPayText?.text = "开启自动购买"
            autoPayText?.setTextColor(context.resources.getColor(R.color.white))
        }
    }

    fun show() {
        popupWindow?.showAsDropDown(anchorView)
        context.window.attributes = context.window.attributes.apply { alpha = 0.4f }
    }


    /**
     * Replaces any earlier listener, and null is allowed. Returning this allows chaining, such as
     * MoreMenuWindow(a, v).addListener(l).show().
     */
    fun addListener(l: Listener?): MoreMenuWindow {
        this.listener = l
        return this
    }
}
