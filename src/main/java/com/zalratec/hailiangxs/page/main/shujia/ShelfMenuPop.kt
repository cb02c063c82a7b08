/*
 * Shows a bookshelf drop-down menu with three entries, each of which closes the popup after
 * acting. The local-book and shelf-mode entries are forwarded to the listener registered with
 * setOnShelfMenuonClickListner. The manage entry opens BookShelfEditActivity directly. When the
 * popup closes, the host activity's window alpha is reset to fully opaque.
 */
package com.zalratec.hailiangxs.page.main.shujia

import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.config.AppCache
import com.zalratec.hailiangxs.page.bookshelfedit.BookShelfEditActivity

class ShelfMenuPop(private val context: Activity) : PopupWindow(context) {
    private var conentView: View? = null//PopupWindow的布局view
    private var clickListner: OnShelfMenuonClickListner? = null//监听事件

    /**
     * The popup is built during construction, before any listener can be set. The click lambdas
     * read clickListner only when tapped, so a listener set later still takes effect.
     */
    init {
        initPopupWindow()
    }

    private fun initPopupWindow() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        conentView = inflater.inflate(R.layout.pop_layout, null)
        setContentView(conentView)
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        // Focus makes the popup receive the back key and touches before the activity does.
        isFocusable = true//pop可点击
        isOutsideTouchable = true//外部可点击
        update()//刷新状态
        //实例化一个ColorDrawable颜色为透明
        val dw = ColorDrawable(0x00000000)
        this.setBackgroundDrawable(dw)//点back键和其他地方使其消失,设置了这个才能触发OnDismisslistener
        initLister()
        // The host window's alpha is restored to 1.0 whenever the popup closes, whether from a tap
        // outside, the back key or an entry.
        setOnDismissListener {
            val window = context.window
            val lp = window.attributes
            lp.alpha = 1.0f//设置透明度 0.0-1.0
            context.window.attributes = lp
        }

    }

    /**
     * This reads the PopupWindow contentView, so it has to run after setContentView above.
     */
    private fun initLister(){
        val  ll_localbook= contentView.findViewById<LinearLayout>(R.id.ll_localbook)
        val ll_shelfmode =  contentView.findViewById<LinearLayout>(R.id.ll_shelfmode)
        val iv_shelfmode =  contentView.findViewById<ImageView>(R.id.iv_shelfmode)
        val tv_shelfmode =  contentView.findViewById<TextView>(R.id.tv_shelfmode)
        val ll_shelfmanage =  contentView.findViewById<LinearLayout>(R.id.ll_shelfmanage)

        // The label offers the mode to switch to. Any value other than "grid", including an unset
        // one, shows cover mode with the grid icon. The mode is read once per popup instance, so
        // the label stays as it was at construction.
        val shelfMode = AppCache.getShelfMode()
        if(shelfMode != "grid"){
            tv_shelfmode.text="封面模式"
            iv_shelfmode.setImageResource(R.drawable.mode_grid)
        }else{
            tv_shelfmode.text="列表模式"
            iv_shelfmode.setImageResource(R.drawable.mode_list)
        }

        ll_localbook.setOnClickListener {
            // With no listener set, the tap only closes the popup.
            clickListner?.onLocalBookClick()
            dismiss()
        }
        ll_shelfmanage.setOnClickListener {
            BookShelfEditActivity.start(context)
            dismiss()
        }
        ll_shelfmode.setOnClickListener {
            clickListner?.onShelfModeClick()
            dismiss()
        }
    }


    /**
     * 显示PopupWindow,parent表示PopupWindow显示的位置要参考的view
     */
    fun showPopupWindow(parent: View) {
        // Calling this again while the popup is open closes it. The x offset is half of the
        // anchor's layout-params width: a fixed width of 200 px places the popup 100 px right of
        // the anchor's left edge.
        if (!this.isShowing) {
            showAsDropDown(parent , parent.layoutParams.width/2, 0)

        } else {
            this.dismiss()
        }
    }

    fun setOnShelfMenuonClickListner(clickListner : OnShelfMenuonClickListner) {
        this.clickListner = clickListner
    }

    interface OnShelfMenuonClickListner {
        fun onLocalBookClick()
        fun onShelfModeClick()
    }
}
