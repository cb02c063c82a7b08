/*
 * Builds the consent dialog: a titleless, non-cancelable window whose body joins fixed Chinese
 * sentences with the app name. Two clickable phrases in that body each open a URL from string
 * resources in WebsiteActivity. Both buttons share one wrapper around the listener, so the caller
 * tells them apart by the clicked view.
 */
package com.zalratec.hailiangxs.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.view.Window
import android.widget.TextView
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.page.website.WebsiteActivity
import com.zalratec.hailiangxs.utils.FunUtils

/**
 * The first-run consent: the user agreement and privacy policy (each opens as a web page). Both
 * buttons go to the listener, which tells them apart by id: R.id.tv_no refuses, the other accepts.
 * It can't be dismissed otherwise.
 */
class PrivacyDialog(val activity: Activity) : Dialog(activity) {
    private var listener: View.OnClickListener? = null

    fun setOnClickListener(listener: View.OnClickListener) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_privacy)
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        // Pieces are appended in order, and link records the text length before adding its label;
        // for example, a 20-character prefix makes the first span cover 20 to 26, the six
        // characters of 《用户协议》.
        val text = SpannableStringBuilder("欢迎使用${FunUtils.getResourceString(R.string.app_name)}！请您阅读并同意")
        link(text, "《用户协议》", R.string.AGREEMENT_URL, "用户协议")
        text.append("与")
        link(text, "《隐私政策》", R.string.PRIVACY_URL, "隐私政策")
        text.append("。我们仅在提供阅读服务所必需的范围内使用您的信息，点击“同意”即表示您已阅读并同意上述条款。")
        val content = findViewById<TextView>(R.id.tv_privacy_content)
        content.text = text
        // Without LinkMovementMethod the ClickableSpans in the text would not receive taps.
        content.movementMethod = LinkMovementMethod.getInstance()

        // The wrapper reads listener when clicked, so a listener set after onCreate still applies.
        val click = View.OnClickListener { view -> listener?.onClick(view) }
        findViewById<TextView>(R.id.tv_no).setOnClickListener(click)
        findViewById<TextView>(R.id.tv_agree).setOnClickListener(click)
    }

    private fun link(text: SpannableStringBuilder, label: String, urlRes: Int, title: String) {
        val start = text.length
        text.append(label)
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended right after the label, such as 与, from
        // joining the span.
        text.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                // The URL string is resolved on each tap, not when the span is built.
                WebsiteActivity.start(activity, FunUtils.getResourceString(urlRes), title)
            }
        }, start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}
