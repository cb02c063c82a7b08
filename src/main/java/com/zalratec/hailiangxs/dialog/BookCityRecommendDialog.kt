/*
 * Shows one recommended book (cover, name, content) in a dimmed pop-up and reports an exposure
 * event for it. From there the user can open the book's detail page or send free-text feedback.
 * Feedback is posted through BookApiClient. The send view is made unclickable while the request
 * runs, then re-enabled and the editor cleared in the subscriber's onResult.
 */
package com.zalratec.hailiangxs.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.utilcode.util.ToastUtils
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.BaseBean
import com.zalratec.hailiangxs.bean.Books
import com.zalratec.hailiangxs.net.LoggingSubscriber
import com.zalratec.hailiangxs.page.detail.BookDetailActivity
import com.zalratec.hailiangxs.utils.FunUtils
import com.zalratec.hailiangxs.utils.StatisticsUtils
import com.zalratec.hailiangxs.utils.imageloader.ImgLoader

import java.util.HashMap

/**
 * 书城推荐弹窗
 */
class BookCityRecommendDialog(var mContext: Activity,
                              private val book: Books.Book) :
        Dialog(mContext) {
    override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_book_city_recommend)
        val window = window
        window.setBackgroundDrawableResource(android.R.color.transparent)
        val lp = window.attributes
        lp.dimAmount = 0.6f
        window.attributes = lp
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)

        val coverIv = findViewById<ImageView>(R.id.mCoverIv)
        ImgLoader.loadBookCover(coverIv, book.book_cover)
        val bookTv = findViewById<TextView>(R.id.mBookTv)
        bookTv.text = book.book_name
        val contentTv = findViewById<TextView>(R.id.mContentTv)
        contentTv.text = book.content

        // This runs inside onCreate, so the event is reported when the dialog's content is built,
        // not on every later show call.
        StatisticsUtils.report(3, "", book.book_id.toString())
        findViewById<LinearLayout>(R.id.mCommentLayout).setOnClickListener {
            // The dialog is dismissed after starting the detail page so it is not still showing
            // when the user comes back.
            BookDetailActivity.start(mContext, book.book_id, "60009")
            dismiss()
        }
        findViewById<TextView>(R.id.recommendTv).setOnClickListener {
            feedback()
        }
    }

    override fun show() {
        super.show()
    }

    /**
     * 意见反馈
     */
    private fun feedback() {
        // TextUtils.isEmpty rejects only an empty string, so text made only of spaces is still
        // sent.
        val content = findViewById<EditText>(R.id.recommendEditor).text.toString()
        if (!TextUtils.isEmpty(content)) {
            val tvFeedback = findViewById<TextView>(R.id.recommendTv)
            // Turning off clicks here stops repeated taps from sending duplicate feedback while a
            // request is still pending.
            tvFeedback.isClickable = false
            val params = HashMap<String, String>()
            params["content"] = content
            // This feedback is not tied to any book or chapter, so both ids are sent as "0".
            params["novels_id"] = "0"
            params["chapters_id"] = "0"
            params["s_type"] = "2"
            BookApiClient.getReleaseInstance()
                    .feedback(params)
                    .subscribe(object : LoggingSubscriber<BaseBean>() {
                        override fun onSuccess(data: BaseBean?) {
                            super.onSuccess(data)
                            // A response can arrive but still carry a failure code. In that case
                            // the server's own message is shown instead.
                            if (FunUtils.isSuccess(data?.code)) {
                                ToastUtils.showShort("")
                            } else {
                                ToastUtils.showShort(data?.message)
                            }
                        }

                        // onResult receives the success flag and any error. The reset is done
                        // here, not only in onSuccess, so the view is re-enabled on the failure
                        // path as well.
                        override fun onResult(suc: Boolean, data: BaseBean?, error: Throwable?) {
                            super.onResult(suc, data, error)
                            val tvFeedback = findViewById<TextView>(R.id.recommendTv)
                            tvFeedback.isClickable = true
                            findViewById<EditText>(R.id.recommendEditor).setText("")
                        }

                    })
        } else {
            // Empty input shows a toast and sends no request.
            ToastUtils.showShort("\u8f93\u5165\u5185\u5bb9\u4e0d\u80fd\u4e3a\u7a7a")
        }
    }
}
