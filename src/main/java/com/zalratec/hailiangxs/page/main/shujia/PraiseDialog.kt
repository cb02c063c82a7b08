/*
 * Shows an untitled, dimmed dialog asking the user to rate the app, and records the choice in
 * SPUtils under the two companion keys. The left view records the current time under record_week.
 * The right view opens the app's store page through marketPraise. Either choice then dismisses the
 * dialog.
 */
package com.zalratec.hailiangxs.page.main.shujia

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import com.blankj.utilcode.util.SPUtils
import com.zalratec.hailiangxs.R

class PraiseDialog(mContext : Activity, destChannel: String) : Dialog(mContext) {
    var mContext : Activity = mContext
    var destChannel : String = destChannel
    companion object {
        var userPraiseKey : String = "user_praise"
        var recordWeekKey : String = "record_week"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // This must come before setContentView, because Android rejects window feature requests
        // once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_praise)
        val window = this.window
        // A transparent background lets the layout's own shape show. Together with dimAmount 0.4
        // and FLAG_DIM_BEHIND, the screen behind is darkened to 40%.
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
        val lp = window.attributes
        lp.dimAmount = 0.4f
        window.attributes = lp
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        // Taps outside are ignored, so only the two views close it by touch.
        this.setCanceledOnTouchOutside(false)
        findViewById<View>(R.id.viewLeft).setOnClickListener() {
            // Stores the decline time in milliseconds.
            SPUtils.getInstance().put(recordWeekKey, System.currentTimeMillis())
            dismiss()
        }

        findViewById<View>(R.id.viewRight).setOnClickListener() {
            marketPraise()
            dismiss()
        }
    }

    override fun show() {
        super.show()
    }

    fun marketPraise() {
        try {
            // Builds a market URI for this app's own package name.
            val uri = Uri.parse("market://details?id=" + mContext!!.packageName)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            // Resolution is limited to the destChannel package. If no activity there handles the
            // URI, startActivity throws, and the catch below stores false and a timestamp, as a
            // decline does.
            intent.setPackage(destChannel)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            mContext?.startActivity(intent)
            // This is written only after startActivity has returned without throwing.
            SPUtils.getInstance().put(userPraiseKey, true)
        } catch (e: Exception) {
            SPUtils.getInstance().put(userPraiseKey, false)
            SPUtils.getInstance().put(recordWeekKey, System.currentTimeMillis())
            e.printStackTrace()
        }

    }

}
