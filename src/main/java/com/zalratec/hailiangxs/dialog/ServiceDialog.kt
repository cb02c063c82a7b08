/*
 * A dimmed contact dialog with a close area and three actions. One row opens a URI through an
 * ACTION_VIEW intent, one calls joinQQGroup, and a text view copies a fixed string to the
 * clipboard through a shared listener object. Both intent paths catch any Exception from
 * startActivity, such as ActivityNotFoundException when nothing handles the URI, and show a toast
 * instead. Each of those rows dismisses the dialog whether or not the launch succeeded.
 */
package com.zalratec.hailiangxs.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import com.blankj.utilcode.util.ToastUtils
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.utils.PasswordCodeHelper
import kotlinx.android.synthetic.main.dialog_service.*

class ServiceDialog(var mContext: Activity) : Dialog(mContext) {

    override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_service)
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
        llQQ.setOnClickListener {
            try {
                mContext.startActivity(
                        Intent(Intent.ACTION_VIEW, Uri.parse(""))
                )
            } catch (e: Exception) {
                ToastUtils.showShort("")
            }
            dismiss()
        }
        llGroup.setOnClickListener {
            joinQQGroup()
            dismiss()
        }
        tvWXService.setOnClickListener(WeChatCopyListener)
    }

    // A singleton listener that holds no reference to the dialog or the activity. It does not
    // dismiss the dialog after copying.
    object WeChatCopyListener : View.OnClickListener {
        override fun onClick(v: View?) {
            PasswordCodeHelper.copyToClipboard("")
            ToastUtils.showShort("已复制剪切板")
        }

    }

    // Returns true when startActivity returns without throwing, and false after showing a toast.
    // The click handler here ignores the result.
    fun joinQQGroup(): Boolean {
        val key = ""
        val intent = Intent()
        // The key is appended to the base string, and the intent has no explicit action, so
        // resolution depends on the URI alone.
        intent.data = Uri.parse("" + key)
        return try {
            mContext.startActivity(intent)
            true
        } catch (e: Exception) {
            ToastUtils.showShort("")
            false
        }

    }

    override fun show() {
        super.show()
    }

}
