/*
 * Shows the dialog_shake layout as a full-width, dimmed dialog that the user cannot close.
 * onCreate removes the title, makes the window background transparent, sets dim and gravity, and
 * stretches the width to match the parent. The back key and outside touches are both blocked, so
 * only a dismiss call from code closes it.
 */
package com.jalvozo.littlelucky.shake

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.ViewGroup
import android.view.Window

import com.app.reader.ppxs.R

class ShakeMakeUpDialog(val mContext: Activity) : Dialog(mContext){

    override fun onCreate(savedInstanceState: Bundle?) {
        // 设置透明背景和无标题
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_shake)
        // 设置宽度
        window!!.apply {
            setBackgroundDrawableResource(android.R.color.transparent)
            val lp = attributes
            // Darkens the content behind the dialog to 80 % dim.
            lp.dimAmount = 0.8f
            lp.gravity = Gravity.CENTER
            attributes = lp
            // Applied after the attributes so that the window fills the screen width and wraps its
            // content height.
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        setCanceledOnTouchOutside(false)
        setOnDismissListener(DismissListener)
        setOnKeyListener(BackKeyListener)
    }

    /**
     * 重写dialog的show方法
     */
    override fun show() {
        super.show()
    }

    private object DismissListener : DialogInterface.OnDismissListener {
        override fun onDismiss(dialog: DialogInterface?) {

        }
    }

    /**
     * 监听返回键
     */
    private object BackKeyListener : DialogInterface.OnKeyListener {
        override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
            if (keyCode == KeyEvent.KEYCODE_BACK) {

                // Returning true consumes Back so the dialog stays open; any other key returns
                // false and gets default handling.
                return true
            }
            return false
        }
    }

}
