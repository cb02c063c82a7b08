/*
 * Shows a full-width dialog at the bottom of the screen, over a dimmed background, holding a
 * four-column grid of share targets. onCreate sets up the window before calling super.onCreate and
 * setting the content view. It then builds a ShareItemAdapter from the link, title, description
 * and image passed to the constructor, and gives it four platform names. The adapter also receives
 * this dialog so it can dismiss it when an item is tapped.
 */
package com.zalratec.hailiangxs.page.share

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.jiguang.share.qqmodel.QQ
import cn.jiguang.share.qqmodel.QZone
import cn.jiguang.share.wechat.Wechat
import cn.jiguang.share.wechat.WechatMoments
import com.zalratec.hailiangxs.R

class ShareDialog(context: Activity, var url:String = "", var title:String = "", var des:String = "", var img:String = "") : Dialog(context) {

    var adapter: ShareItemAdapter? = null
    var activity:Activity = context

    override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setBackgroundDrawableResource(android.R.color.transparent)
        setCanceledOnTouchOutside(true)
        window.setGravity(Gravity.BOTTOM)
        window.setWindowAnimations(R.style.bottom_menu_animation)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_share)
        val lp = window.attributes
        lp.dimAmount = 0.4f
        window.attributes = lp
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT)
        adapter = ShareItemAdapter(activity,url,title,des,img,this@ShareDialog)
        val recyclerView = findViewById<RecyclerView>(R.id.mShareItem)
        // A span count of 4 puts the four platform names on a single row.
        val layoutManager = GridLayoutManager(recyclerView.context, 4)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        adapter?.setData(listOf(Wechat.Name,
           WechatMoments.Name, QQ.Name, QZone.Name))
    }
}
