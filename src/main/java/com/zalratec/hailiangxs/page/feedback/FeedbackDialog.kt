/*
 * Shows a feedback form that sends the typed text and an optional contact to the feedback API,
 * along with the novel and chapter ids it was built with. A text watcher toggles the submit button
 * between a grey, non-clickable state and a green, clickable one as the content field empties or
 * fills. Submitting builds a string map and subscribes to the release API client. It then hides
 * the keyboard and dismisses the dialog at once, without waiting for the reply. When the reply
 * arrives, a toast shows success or the server message, and a host FeedbackListActivity reloads
 * its record list.
 */
package com.zalratec.hailiangxs.page.feedback

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Window
import android.view.inputmethod.InputMethodManager
import com.blankj.utilcode.util.ToastUtils
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.BaseBean
import com.zalratec.hailiangxs.net.LoggingSubscriber
import com.zalratec.hailiangxs.utils.FunUtils
import kotlinx.android.synthetic.main.dialog_feedback.*

class FeedbackDialog : Dialog {
    val mActivity: Activity
    private val chapters_id: Int
    private val novels_id: Int

    // Both ids default to 0, so feedback opened without a book context sends "0" for novels_id and
    // chapters_id.
    constructor(mActivity: Activity, novels_id: Int = 0, chapters_id: Int = 0) : super(mActivity) {
        this.mActivity = mActivity
        this.novels_id = novels_id
        this.chapters_id = chapters_id
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The title feature has to be requested before setContentView adds content. The
        // transparent window background lets the layout's own shape show through.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        super.onCreate(savedInstanceState)

        setContentView(R.layout.dialog_feedback)

        // A touch outside no longer closes the dialog; the close button still does, and back still
        // cancels because cancelability is left at its default.
        setCanceledOnTouchOutside(false)

        mSubmitView.setOnClickListener { submit() }
        mCloseBtn.setOnClickListener {
            val imm: InputMethodManager =
                mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager

            // currentFocus can be null if no view holds focus, in which case hiding is skipped and
            // dismiss still runs.
            currentFocus?.let { imm.hideSoftInputFromWindow(it.windowToken, InputMethodManager.HIDE_NOT_ALWAYS) }
            dismiss()
        }
        feedback_cotent.addTextChangedListener(textWatcher)
    }

    // This property is initialised when the dialog is constructed, so it already exists when
    // onCreate registers it, even though it is declared below.
    private val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            if (TextUtils.isEmpty(s)) {
                mSubmitView.setBackgroundResource(R.drawable.shap_grey_status_5)
                mSubmitView.setTextColor(context.resources.getColor(R.color._666666))
                mSubmitView.isClickable = false
            } else {
                mSubmitView.setBackgroundResource(R.drawable.shap_green_status_5)
                mSubmitView.setTextColor(context.resources.getColor(R.color.white))
                mSubmitView.isClickable = true
            }
        }

        override fun afterTextChanged(s: Editable) {
        }

    }

    private fun submit() {
        feedback_cotent.isClickable = false
        var content = feedback_cotent.text.toString()
        val contact = feedback_phone.text.toString()
        // The watcher only runs after the first edit, so this check still catches a tap on an
        // untouched field. Whitespace-only text counts as non-empty and is sent.
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showShort("反馈内容不能为空")
            return
        }
        val params: MutableMap<String, String> = HashMap()
        params["content"] = content
        params["contact"] = contact
        params["novels_id"] = novels_id.toString()
        params["chapters_id"] = chapters_id.toString()
        BookApiClient.getReleaseInstance().feedback(params).subscribe(object :
            LoggingSubscriber<BaseBean>() {
            override fun onSuccess(bean: BaseBean?) {
                super.onSuccess(bean)
                feedback_cotent.isClickable = true
                if (FunUtils.isSuccess(bean?.code)) {
                    ToastUtils.showShort("提交成功")
                } else {
                    ToastUtils.showShort(bean?.message)
                }
                // mActivity is a val, so the is-check smart-casts it. Only that host activity gets
                // a full first-page refresh.
                if (mActivity is FeedbackListActivity) {
                    mActivity.getRecordList(isRefresh = true, isFirst = true)
                }
            }
        })
        // This runs right after subscribe, so the dialog is already dismissed when onSuccess later
        // touches feedback_cotent.
        val imm: InputMethodManager =
            mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager

        currentFocus?.let { imm.hideSoftInputFromWindow(it.windowToken, InputMethodManager.HIDE_NOT_ALWAYS) }
        dismiss()
    }
}
