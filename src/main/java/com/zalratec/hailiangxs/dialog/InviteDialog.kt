/*
 * Lets the user either enter an invite code or view the one already held, chosen by whether code
 * is empty. Submitting a new code calls addInvite. On success, the returned rmd_code is written
 * into the cached user info and the dialog closes. Every dismissal, by any path, opens the
 * new-user VIP dialog afterwards.
 */
package com.zalratec.hailiangxs.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.AddInviteResp
import com.zalratec.hailiangxs.bean.UserInfoResp
import com.zalratec.hailiangxs.config.AppCache
import com.zalratec.hailiangxs.config.UserManager
import com.zalratec.hailiangxs.net.LoggingSubscriber
import com.zalratec.hailiangxs.utils.DialogUtils

class InviteDialog(var mContext: Activity, val isMine: Boolean = false, val code: String = "") : Dialog(mContext) {

    protected override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_invite)
        val window = window
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
        val layoutParams = window.attributes
        layoutParams.dimAmount = 0.4f
        window.attributes = layoutParams
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        setCanceledOnTouchOutside(false)

        // An empty code shows the input form and the cancel button; a non-empty one shows the held
        // code read-only and hides cancel.
        if (TextUtils.isEmpty(code)) {
            findViewById<RelativeLayout>(R.id.inputCodeLayout).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.hasInviteLayout).visibility = View.GONE
            findViewById<TextView>(R.id.cancel_tv).visibility = View.VISIBLE
        } else {
            findViewById<RelativeLayout>(R.id.inputCodeLayout).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.hasInviteLayout).visibility = View.VISIBLE
            findViewById<TextView>(R.id.cancel_tv).visibility = View.GONE
            findViewById<TextView>(R.id.code_tv).text = code
        }

        findViewById<TextView>(R.id.sure_tv).setOnClickListener {
            // When a code is already held, confirm just closes the dialog without any request.
            if (!TextUtils.isEmpty(code)) {
                dismiss()
                return@setOnClickListener
            }
            // This local shadows the constructor's code, so from here on it is the text the user
            // typed.
            val code = findViewById<EditText>(R.id.edit_invite_code).text.toString()

            if (TextUtils.isEmpty(code)) {
                ToastUtils.showShort("请输入邀请码")
                return@setOnClickListener
            }

            BookApiClient.getReleaseInstance().addInvite(code)
                .subscribe(object : LoggingSubscriber<AddInviteResp>() {
                    override fun onSuccess(t: AddInviteResp) {
                        // Only a response code of 10000 counts as success; any other shows the
                        // server message and keeps the dialog open.
                        if (t.code == 10000) {
                            val userInfo: UserInfoResp.UserInfo = UserManager.getUserInfo()
                            // The new rmd_code is set on the current user info, which is then
                            // persisted through AppCache.
                            userInfo.setRmd_code(t.result?.rmd_code)

                            AppCache.saveUserInfo(userInfo)

                            // isMine only picks the feedback: a toast here, or the VIP dialog
                            // otherwise; both paths then dismiss.
                            if (isMine) {
                                ToastUtils.showShort(t.message)
                            } else {
                                DialogUtils.showNewUserVipDialog(mContext, 0, 0)
                            }

                            dismiss()

                        } else {
                            ToastUtils.showShort(t.message)
                        }
                    }
                })

        }

        findViewById<TextView>(R.id.cancel_tv).setOnClickListener {
            dismiss()
        }

        // Fires on every dismissal, including cancel and confirm with a held code. It also fires
        // on the success path, which for non-isMine callers has already opened the VIP dialog
        // once.
        setOnDismissListener {
            DialogUtils.showNewUserVipDialog(mContext, 0, 0)
        }
    }

    override fun show() {
        super.show()
    }
}
