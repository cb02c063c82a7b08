/*
 * A promotional image dialog that loads pic_url into an image view. Tapping the image passes the
 * redirect type, data id and redirect url to bannerIntent, then dismisses the dialog. Outside
 * touches do not cancel it, so it closes through the image, the close button, back, or onStop.
 */
package com.zalratec.hailiangxs.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import com.blankj.utilcode.util.LogUtils
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.utils.FunUtils
import com.zalratec.hailiangxs.utils.imageloader.ImgLoader
import kotlinx.android.synthetic.main.dialog_shujia_active.*

class ShuJiaActiveDialog(var mContext: Activity,val pic_url : String,val redirect_url : String,val redirect_type : String,var data_id : String?) : Dialog(mContext) {

    override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_shujia_active)
        val window = window
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
        val lp = window.attributes
        lp.dimAmount = 0.4f
        window.attributes = lp
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        setCanceledOnTouchOutside(false)
        ImgLoader.loadBookCover(ivImg, pic_url)
        ivImg.setOnClickListener {
            LogUtils.e(redirect_type , redirect_url)
            // A null data_id falls back to "0".
            val id = data_id ?: "0"
            // Both values must be decimal integer strings, because toInt throws on anything else.
            // For example, "12" becomes 12, while "abc" raises NumberFormatException.
            FunUtils.CodeChecker.bannerIntent(mContext, redirect_type.toInt(), id.toInt(), "", redirect_url)
            dismiss()
        }
        mCloseBtn.setOnClickListener {
            dismiss()
        }
    }
    // When the dialog stops while it is still showing, this dismisses it, so it does not outlive
    // its stop.
    override fun onStop() {
        super.onStop()
        if (isShowing){
            dismiss()
        }

    }

}
