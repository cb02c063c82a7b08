/*
 * Collects a chapter error report. The user picks an error kind in a radio group and may add a
 * note; submit sends both, with a copy of the chapter fields from bookMap, through the feedback
 * call. The header names the chapter from bookMap's book_volume. The dialog closes as soon as the
 * request is started, and the result appears only as a toast.
 */
package com.zalratec.hailiangxs.page.feedback

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.BaseBean
import com.zalratec.hailiangxs.net.LoggingSubscriber
import com.zalratec.hailiangxs.utils.FunUtils
import com.zalratec.hailiangxs.utils.ToastUtils

/**
 * The reader's chapter-error report: the kind of error and an optional note are sent as feedback
 * together with the chapter's fields in bookMap (novels_id, chapters_id, book_volume, ...).
 */
class BookFeedbackDialog(private val act: Activity, private val bookMap: HashMap<String, String>) : Dialog(act) {

    override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_book_feedback)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window?.setGravity(Gravity.BOTTOM)
        // A missing book_volume leaves the header with just its prefix.
        findViewById<TextView>(R.id.tvFeedbackChapter).text = "章节报错：" + (bookMap["book_volume"] ?: "")
        findViewById<TextView>(R.id.tvFeedbackCancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tvFeedbackSubmit).setOnClickListener { submit() }
    }

    private fun submit() {
        val checked = findViewById<RadioGroup>(R.id.rgFeedbackType).checkedRadioButtonId
        // -1 is RadioGroup's value for no selection, so nothing is sent until a kind is chosen.
        if (checked == -1) {
            ToastUtils.showShort("请选择错误类型")
            return
        }
        // The label of the checked button is itself the reported kind.
        val type = findViewById<RadioButton>(checked).text.toString()
        val note = findViewById<EditText>(R.id.etFeedbackContent).text.toString().trim()
        // A copy, so adding the content key leaves the caller's bookMap unchanged.
        val params: MutableMap<String, String> = HashMap(bookMap)
        // Example: kind K with note N sends "K：N"; with an empty note only "K" is sent.
        params["content"] = if (note.isEmpty()) type else "$type：$note"
        BookApiClient.getReleaseInstance().feedback(params).subscribe(object : LoggingSubscriber<BaseBean>() {
            override fun onSuccess(bean: BaseBean?) {
                super.onSuccess(bean)
                ToastUtils.showShort(if (FunUtils.isSuccess(bean?.code)) "感谢您的反馈" else bean?.message)
            }
        })
        // Dismissed right after subscribing, without waiting for the answer; the toast in
        // onSuccess appears after the dialog is gone.
        dismiss()
    }
}
