/*
 * Shows a dialog where the reader can report a broken chapter or pick another source site from a
 * grid. The feedback button enforces a 30-second throttle stored in AppCache and sends a FeedBack
 * request. It closes the dialog at once, and on success shows a confirmation alert on the host
 * activity. Choosing a site in the adapter passes its Xpath to onChangeWebsite and closes the
 * dialog. onCreate sets the window features before the content view is set.
 */
package com.zalratec.hailiangxs.page.read.transcode

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.MainApplication
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.FeedBack
import com.zalratec.hailiangxs.bean.Xpath
import com.zalratec.hailiangxs.config.AppCache
import com.zalratec.hailiangxs.config.UserManager
import com.zalratec.hailiangxs.net.LoggingSubscriber
import com.zalratec.hailiangxs.utils.ToastUtils
import okhttp3.ResponseBody

class ReportWrongDialog(context: BaseActivity, var bookId: Int, var chapter: Int, var chapterName: String) : Dialog(context), View.OnClickListener {

    var context: BaseActivity = context
    /**
     * Called with the site picked in the grid; the Xpath argument is nullable.
     */
    var onChangeWebsite: ((xpath: Xpath?) -> Unit)? = null

    var mReportWrongAdapter: ReportWrongAdapter? = null

    override fun onClick(v: View?) {
        when (v) {
            findViewById<TextView>(R.id.mFeedbackTv) -> {
                // Seconds, to match the stored timestamp. Example: last report at 1000 and now
                // 1020 gives 20 < 30, so it is rejected; at 1030 it is allowed.
                val currentTimeSeconds = System.currentTimeMillis() / 1000
                // Allow at most one report every 30 seconds
                if (currentTimeSeconds - AppCache.getLastReportWrongChapterTime() < 30) {
                    ToastUtils.showLong("操作太频繁，请稍等再试")
                    return
                }

                // The time is saved before the request, so a failed submission still starts the
                // 30-second wait.
                AppCache.setLastReportWrongChapterTime(currentTimeSeconds)

                BookApiClient.getReleaseInstance().submitFeedback(
                    FeedBack(
                        FeedBack.FeedBackInnter(
                            bookId,
                            4,
                            "无",
                            "章节报错",
                            MainApplication.getInstance().getVersionName(),
                            UserManager.getUserId(),
                            1,
                            MainApplication.getInstance().getChannelName(),
                            chapter
                        )
                    )
                ).subscribe(object : LoggingSubscriber<ResponseBody>() {
                    override fun onSuccess(responseBody: ResponseBody?) {
                        // Uses the activity as context because this dialog is already dismissed
                        // when the response arrives.
                        AlertDialog.Builder(context)
                            .setTitle("提示")
                            .setMessage("错误提交成功，请在10分钟后点击右上角刷新获取正确章节，如果没有处理，请点击右上角问题反馈，我们会第一时间处理。")
                            .setPositiveButton("确定", null)
                            .create()
                            .show()
                        this@ReportWrongDialog.dismiss()
                    }
                })
                // Closes right after subscribing without waiting for the response.
                dismiss()
            }
            findViewById<TextView>(R.id.mCancelTv) -> {
                dismiss()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setBackgroundDrawableResource(android.R.color.transparent)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_report_wrong)

        // Site choices are laid out three per row.
        findViewById<RecyclerView>(R.id.mWebsiteRv).layoutManager = GridLayoutManager(context, 3)
        mReportWrongAdapter = ReportWrongAdapter(context).apply {
            setOnWebsiteSelected {
                onChangeWebsite?.invoke(it)
                dismiss()
            }
        }

        findViewById<RecyclerView>(R.id.mWebsiteRv).adapter = mReportWrongAdapter
        findViewById<TextView>(R.id.mFeedbackTv).setOnClickListener(this)
        findViewById<TextView>(R.id.mCancelTv).setOnClickListener(this)

        // Shows a loading placeholder as soon as the dialog is created.
        findViewById<TextView>(R.id.mNoDataTv).text = "加载中..."
        findViewById<TextView>(R.id.mNoDataTv).visibility = View.VISIBLE
    }
}
