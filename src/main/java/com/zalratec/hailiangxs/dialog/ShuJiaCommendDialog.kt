/*
 * Shows a dimmed, title-less popup with a book's name and cover. Its read button opens
 * BookDetailActivity for bookId with the code "10005" and then closes, and its close button only
 * dismisses. Touches outside the window do not cancel it, and onStop dismisses it if it is still
 * showing.
 */
package com.zalratec.hailiangxs.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.page.detail.BookDetailActivity
import com.zalratec.hailiangxs.utils.imageloader.ImgLoader

class ShuJiaCommendDialog(
    var mContext: Activity,
    private val bookId: Int,
    private val bookName: String,
    private val bookCover: String
) : Dialog(mContext) {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must come before the content is set, since window features cannot be requested after
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_shujia_commend)
        //设置透明背景，并让背后的内容变暗
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
        val dialogWindow: Window = window!!
        val lp = dialogWindow.attributes
        // Takes effect only because FLAG_DIM_BEHIND is added below; 0.4 dims the content behind by
        // 40 percent.
        lp.dimAmount = 0.4f
        dialogWindow.attributes = lp
        dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        setCanceledOnTouchOutside(false)
        val tvBookName = findViewById<TextView>(R.id.tvBookName)
        tvBookName.text = bookName
        ImgLoader.loadBookCover(findViewById(R.id.img_book_cover), bookCover)
        findViewById<TextView>(R.id.mReadBtn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                BookDetailActivity.start(mContext, bookId, "10005")
                dismiss()
            }
        })
        findViewById<ImageView>(R.id.mCloseBtn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dismiss()
            }
        })
    }

    /**
     * Dismissing here means the dialog is not shown again when the activity comes back.
     */
    override fun onStop() {
        super.onStop()
        if (isShowing) {
            dismiss()
        }
    }
}
