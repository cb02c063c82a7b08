/*
 * A dimmed rest prompt shown for one book. The close area only dismisses it. Tapping the rest row
 * starts a video activity with the tag "readRest" and the book id, then dismisses the dialog.
 */
package com.zalratec.hailiangxs.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.page.videoad.FullScreenVideoActivity
import com.zalratec.hailiangxs.page.videoad.RewardVideoActivity
import com.zalratec.hailiangxs.utils.FunUtils
import kotlinx.android.synthetic.main.dialog_rest.*

class RestDialog(val mContext: Activity, val bookId : Int) : Dialog(mContext) {

    override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_rest)
        val window = window
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
        val lp = window.attributes
        lp.dimAmount = 0.6f
        window.attributes = lp
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        setCanceledOnTouchOutside(true)

        layoutClose.setOnClickListener {
            dismiss()
        }
        rlRest.setOnClickListener {
            // An empty AppID picks RewardVideoActivity, and any other value picks
            // FullScreenVideoActivity. Both receive the same tag and bookId.
            if("" ==  FunUtils.CodeChecker.AppID  ){
                RewardVideoActivity.start(mContext, "readRest", bookId)
            }else{
                FullScreenVideoActivity.start(mContext, "readRest", bookId)
            }

            // The activity is started from mContext rather than from the dialog, so dismissing the
            // dialog right after does not affect the launch.
            dismiss() }

    }



    override fun show() {
        super.show()
    }

}
