/*
 * Bottom sheet asking whether to leave the app. It fills the screen width at the bottom, slides in
 * with a menu animation and dims what lies behind it. Exit dismisses the sheet and finishes the
 * host activity, while cancel or a touch outside only dismisses it.
 */
package com.zalratec.hailiangxs.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import android.widget.TextView

import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.utils.FunUtils

class ExitDialog(var context: Activity) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        // The feature request and window styling come before super.onCreate and setContentView,
        // which is when the framework builds the window.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
        setCanceledOnTouchOutside(true)
        window!!.setGravity(Gravity.BOTTOM)
        window!!.setWindowAnimations(R.style.bottom_menu_animation)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_exit_app)
        val window = window
        val lp = window!!.attributes
        lp.dimAmount = 0.4f
        window.attributes = lp
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        // The width is set after the content is in place, so the sheet spans the full screen
        // instead of wrapping its content.
        window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        /*退出app*/
        val tvExit = findViewById<TextView>(R.id.tvExit)
        tvExit.setOnClickListener {
            dismiss()
            context.finish()
        }
        val tvCancel = findViewById<TextView>(R.id.tvCancel)
        tvCancel.setOnClickListener {
            dismiss()
        }

        val tvTip = findViewById<TextView>(R.id.tvTip)
        tvTip.text = "${FunUtils.getResourceString(R.string.app_name)}"
    }
}
