/*
 * Edits a single text value, either a nickname or a signature, and hands it back to the launching
 * activity. start() passes the kind as the "type" extra and also uses it as the request code.
 * configViews reads it back: 11 selects nickname mode with an 11-character limit, and any other
 * value selects signature mode with a limit of 50. A TextWatcher keeps a remaining-characters
 * counter up to date and cuts input that goes over the limit. The right title button hides the
 * keyboard and returns the text under the "content" extra, with type as the result code.
 */
package com.zalratec.hailiangxs.page.userinfo

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.inputmethod.InputMethodManager

import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.commonViews.TitleView
import com.zalratec.hailiangxs.utils.ToastUtils

import kotlinx.android.synthetic.main.activity_up_date_user_info.*

/**
 * Description:修改用户信息
 *
 */
class UpDateUserInfoActivity : BaseActivity() {

    companion object {
        /**
         * Does nothing for a null activity; the caller's onActivityResult receives both
         * requestCode and resultCode equal to type.
         */
        fun start(activity: Activity?, type: Int, content: String) {
            if (activity != null) {
                val intent = Intent(activity, UpDateUserInfoActivity::class.java)
                intent.putExtra("type", type)
                intent.putExtra("content", content)
                activity.startActivityForResult(intent, type)
                activity.overridePendingTransition(R.anim.in_from_right, R.anim.stay_300)
            }
        }
    }

    private var type = 0

    // Holds the sequence passed to beforeTextChanged; afterTextChanged compares its length with
    // charMaxNum.
    private var temp: CharSequence? = null
    private var editStart = 0
    private var editEnd = 0
    // Limit for nickname mode; configViews raises it to 50 in signature mode.
    private var charMaxNum = 11
    override fun getPageName(): String = "修改个人信息页"
    override fun getLayoutId(): Int = R.layout.activity_up_date_user_info
    override fun initDatas() {

    }

    //影藏软键盘
    private fun hideSoftInputFor() {
        // Focus is cleared first, then the keyboard is hidden using the decor view's window token;
        // peekDecorView returns null before the decor view exists, and then nothing is hidden.
        updateContentEt.clearFocus()
        val view = window.peekDecorView()
        if (view != null) {
            val inputmanger = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputmanger.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.stay_300, R.anim.out_to_right)
    }

    override fun configViews() {
        type = intent.getIntExtra("type", 0)
        updateContentEt.setText(intent.getStringExtra("content"))
        updateContentEt.setSelection(updateContentEt.text.length)
        // The counter starts out showing the full limit; onTextChanged replaces it once the text
        // changes.
        if (type == 11) {
            contentLengthNum.text = "11/11"
            mTitleView.getContentView().text = "修改昵称"
        } else {
            mTitleView.getContentView().text = "修改签名"
            charMaxNum = 50
            contentLengthNum.text = "50/50"
        }

        mTitleView.setOnClickLeftListener(object : TitleView.OnClickLeftListener {
            override fun onClick() {
                hideSoftInputFor()
                finish()
            }
        })
        mTitleView.setOnClickRightListener(object : TitleView.ClickRightListener {
            override fun onClick() {
                val content = updateContentEt.text.toString()
                // Blank or whitespace-only input is rejected with a toast and the screen stays
                // open; accepted text is returned untrimmed.
                if (content.trim().isEmpty()) {
                    com.zalratec.hailiangxs.utils.ToastUtils.showLong("输入内容为空")
                    return
                }
                hideSoftInputFor()
                val intent = Intent()
                intent.putExtra("content", updateContentEt.text.toString())
                setResult(type, intent)
                finish()
            }
        })
        updateContentEt.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable) {
                editStart = updateContentEt.selectionStart
                editEnd = updateContentEt.selectionEnd
                // Over the limit, the character just before the cursor is deleted and the text and
                // cursor are set again, which undoes a single typed character.
                if (temp?.length ?: 0 > charMaxNum) {
                    ToastUtils.showLong("你输入的字数已经超过了限制！")
                    s.delete(editStart - 1, editEnd)
                    val tempSelection = editStart
                    updateContentEt.text = s
                    updateContentEt.setSelection(tempSelection)
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                temp = s
            }
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // The counter shows remaining/max with the remaining part in red. Example: limit
                // 50 and 8 characters give "42/50", and the span runs from 0 to 5-3=2, covering
                // "42"; limit 11 and 11 characters give "0/11", covering "0". Subtracting 3 fits
                // the two-digit limits used here.
                val charSequence = (charMaxNum - s.length).toString() + "/" + charMaxNum
                val sp = SpannableString(charSequence)
                sp.setSpan(
                    ForegroundColorSpan(Color.parseColor("#fd5858")),
                    0,
                    sp.length - 3,
                    SPAN_EXCLUSIVE_EXCLUSIVE
                )
                contentLengthNum.text = sp
            }

        })
    }
}
