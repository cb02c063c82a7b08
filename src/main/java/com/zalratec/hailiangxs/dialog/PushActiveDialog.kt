/*
 * Shows a promotional image in a dimmed dialog with no title. Tapping the image follows the
 * redirect given by redirect_type and redirect_url through FunUtils.bannerIntent, then closes the
 * dialog. The close button only dismisses.
 */
package com.zalratec.hailiangxs.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.utils.FunUtils
import com.zalratec.hailiangxs.utils.imageloader.ImgLoader

class PushActiveDialog(var mContext: Activity, val pic_url: String, val redirect_url: String, val redirect_type: String) : Dialog(mContext) {
    override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_shujia_active)
        val dialogWindow = window
        dialogWindow!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialogWindow!!.attributes.apply {
            //设置背景灰色蒙层透明度
            dimAmount = 0.4f
            dialogWindow!!.setAttributes(this)
        }
        dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        setCanceledOnTouchOutside(false)
        // pic_url is loaded with the same loader used for book covers.
        ImgLoader.loadBookCover(findViewById(R.id.ivImg), pic_url)
        findViewById<ImageView>(R.id.ivImg).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // redirect_type must hold a decimal integer, or toInt throws NumberFormatException
                // when the image is tapped. The 0 is passed as given.
                FunUtils.bannerIntent(mContext, redirect_type.toInt(), 0, redirect_url)
                dismiss()
            }
        })
        // Closing skips the redirect entirely.
        findViewById<ImageView>(R.id.mCloseBtn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }
        })
    }

    override fun show() {
        super.show()
    }
}
