/*
 * Shows a bottom sheet for writing a book comment, and only to a logged-in user: show() sends a
 * guest to the login page instead of displaying. onCreate lays out the window and wires cancel and
 * submit. submit trims the text, refuses empty input and posts the rest through addComment. On
 * code 200 it toasts, broadcasts RefreshCommentEvent for bookId and closes; any other code keeps
 * the dialog open and toasts the server message.
 */
package com.zalratec.hailiangxs.page.detail.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.TextView
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.BaseBean
import com.zalratec.hailiangxs.bean.support.RefreshCommentEvent
import com.zalratec.hailiangxs.config.UserManager
import com.zalratec.hailiangxs.net.LoggingSubscriber
import com.zalratec.hailiangxs.page.login.LoginActivity
import com.zalratec.hailiangxs.utils.ToastUtils
import org.greenrobot.eventbus.EventBus

/**
 * Bottom dialog to write a comment on a book; a published comment posts RefreshCommentEvent so the
 * open comment lists of that book reload. A guest is sent to the login page first.
 */
class WriteCommentDialog(private val bookId: Int, private val act: Activity) : Dialog(act) {

    override fun onCreate(savedInstanceState: Bundle?) {
        // The no-title feature has to be requested before the content view is set, which is why it
        // comes first; the transparent background lets the layout's own shape show instead of the
        // default dialog frame.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_write_comment)
        // Layout and gravity are applied after setContentView: the sheet spans the full width, is
        // as tall as its content and sits at the bottom.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window?.setGravity(Gravity.BOTTOM)
        findViewById<TextView>(R.id.tvCancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tvSubmit).setOnClickListener { submit() }
    }

    override fun show() {
        // A guest never sees the dialog: the login page opens and the call returns, so callers can
        // call show() without checking login themselves.
        if (!UserManager.isLogin()) {
            LoginActivity.start(act)
            return
        }
        super.show()
    }

    private fun submit() {
        // Text of only whitespace trims to empty and is refused with a toast before any request is
        // made.
        val content = findViewById<EditText>(R.id.etComment).text.toString().trim()
        if (content.isEmpty()) {
            ToastUtils.showShort("评论内容不能为空")
            return
        }
        BookApiClient.getReleaseInstance().addComment(bookId, content)
            .subscribe(object : LoggingSubscriber<BaseBean>() {
                override fun onSuccess(bean: BaseBean?) {
                    super.onSuccess(bean)
                    // Only code 200 counts as published; on any other code the dialog stays open,
                    // so the text can be edited and sent again.
                    if (bean?.code == 200) {
                        ToastUtils.showShort("发表成功")
                        EventBus.getDefault().post(RefreshCommentEvent(bookId))
                        dismiss()
                    } else {
                        ToastUtils.showShort(bean?.message)
                    }
                }
            })
    }
}
