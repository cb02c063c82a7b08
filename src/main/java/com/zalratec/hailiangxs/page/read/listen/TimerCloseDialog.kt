/*
 * A dialog for choosing a read-aloud sleep timer. Tapping off, 15, 30, 60 or 90 stores the value
 * under "speakTime" through SPUtils, posts SpeakEvent(4, time) and closes the dialog. Every
 * dismissal posts SpeakEvent(5) from onDismiss, whether it follows a choice or the cancel button,
 * so after a choice that event comes after SpeakEvent(4). onCreate reads the same key to highlight
 * the current choice.
 */
package com.zalratec.hailiangxs.page.read.listen

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.bean.SpeakEvent
import org.greenrobot.eventbus.EventBus

class TimerCloseDialog constructor(var mContext: BaseActivity) : Dialog(mContext), View.OnClickListener,
    DialogInterface.OnDismissListener {


    override fun onClick(v: View?) {
        // 15 is only a starting value, because onClick is registered on exactly the five option
        // views and each of them sets time; the off option stores 0.
        var time = 15
        when (v) {
            findViewById<TextView>(R.id.tvCloseTimer)  -> time = 0
            findViewById<TextView>(R.id.tv15) -> time = 15
            findViewById<TextView>(R.id.tv30) -> time = 30
            findViewById<TextView>(R.id.tv60) -> time = 60
            findViewById<TextView>(R.id.tv90) -> time = 90
        }
        // The value is stored before the event is posted and before dismiss() runs, so
        // SpeakEvent(4) always carries the value that was just saved.
        SPUtils.getInstance().put("speakTime",time)
        EventBus.getDefault().post(SpeakEvent(4,time));
        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        this.window?.setBackgroundDrawableResource(android.R.color.transparent);
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_timer_close);
        this.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.window.setGravity(Gravity.BOTTOM);
        findViewById<TextView>(R.id.tvCloseTimer).setOnClickListener(this)
        findViewById<TextView>(R.id.tv15).setOnClickListener(this)
        findViewById<TextView>(R.id.tv30).setOnClickListener(this)
        findViewById<TextView>(R.id.tv60).setOnClickListener(this)
        findViewById<TextView>(R.id.tv90).setOnClickListener(this)
        // Cancel has its own listener, so it skips both the store and SpeakEvent(4) but still
        // reaches onDismiss.
        findViewById<TextView>(R.id.tvCancel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }
        })

        // 0 is both the off value and the default when nothing is stored, and it leaves the off
        // label in its layout colour. Any other value turns the off label black. 15, 30, 60 or 90
        // highlights that option, while any other number leaves no option highlighted.
        val time = SPUtils.getInstance().getInt("speakTime", 0)
        if (time != 0){
            findViewById<TextView>(R.id.tvCloseTimer).setTextColor(mContext.resources.getColor(R.color.black));
        }
        when (time) {
            15 -> findViewById<TextView>(R.id.tv15).setTextColor(mContext.resources.getColor(R.color.colorPrimary));
            30 -> findViewById<TextView>(R.id.tv30).setTextColor(mContext.resources.getColor(R.color.colorPrimary));
            60 -> findViewById<TextView>(R.id.tv60).setTextColor(mContext.resources.getColor(R.color.colorPrimary));
            90 -> findViewById<TextView>(R.id.tv90).setTextColor(mContext.resources.getColor(R.color.colorPrimary));
        }
        setOnDismissListener(this);
    }

    override fun onDismiss(dialog: DialogInterface?) {
        EventBus.getDefault().post(SpeakEvent(5));
    }
}
