/*
 * Shows a modal dialog describing one book and offering to add it to the shelf or to open the
 * reader at a given chapter. onCreate prepares a dimmed window with no title and inflates the
 * layout, then calls initBook, which fills the views and wires the buttons. That order matters
 * because findViewById only finds views after setContentView. What the join button does is fixed
 * once, when the dialog is created, from whether the app's shelf list already holds the book.
 */
package com.zalratec.hailiangxs.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.MainApplication
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.bean.Books
import com.zalratec.hailiangxs.page.read.ReadActivity
import com.zalratec.hailiangxs.utils.FunUtils
import com.zalratec.hailiangxs.utils.imageloader.ImgLoader
import com.zalratec.hailiangxs.utils.ScrollListenerUtils

class PasswordDialog(mContext: Activity, mBook: Books.Book, chapterId: String) : Dialog(mContext) {
    var mContext = mContext
    var mBook = mBook
    var chapterId = chapterId

    fun initBook() {
        findViewById<TextView>(R.id.tv_book_title).text = mBook.book_name
        findViewById<TextView>(R.id.tv_book_intro).text = mBook.book_brief
        findViewById<TextView>(R.id.tv_book_author).text = mBook.author_name
        findViewById<TextView>(R.id.tv_book_cate_name).text = mBook.category_name
        val mTvLabel = findViewById<TextView>(R.id.tv_book_status)
        FunUtils.setBookType(mTvLabel, mBook.book_is_action)
        ImgLoader.loadBookCover(findViewById(R.id.iv_book_icon), mBook.book_cover)
        // contains compares with Books.Book equality, so whether the book counts as shelved
        // depends on how that type defines equals.
        val shujia = MainApplication.getInstance().bookList
        if (!shujia.contains(mBook)) {
            findViewById<TextView>(R.id.tvJoin).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // mContext must be a BaseActivity, or this cast throws when the button is
                    // tapped.
                    FunUtils.joinShuJia(mContext as BaseActivity, mBook, "", PasswordBuyCallback())
                    dismiss()
                }
            })
        } else {
            // The book is already shelved, so joining only closes the dialog.
            findViewById<TextView>(R.id.tvJoin).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    dismiss()
                }
            })
        }
        findViewById<TextView>(R.id.tvRead).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Opens the reader on chapterId, passing the tab id from ScrollListenerUtils along
                // with the book.
                ReadActivity.invoke(mContext, mBook, ScrollListenerUtils.tabId60005, chapterId)
                dismiss()
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Android requires window features to be requested before content is added, so this call
        // comes before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_password)
        val dialogWindow = window
        dialogWindow!!.setBackgroundDrawableResource(android.R.color.transparent)
        // dimAmount 0.6 is written back with setAttributes; FLAG_DIM_BEHIND below makes the dim
        // take effect.
        dialogWindow!!.attributes.apply {
            //设置背景灰色蒙层透明度
            dimAmount = 0.6f
            dialogWindow!!.setAttributes(this)
        }
        dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        // Touches outside do not close the dialog, but the back key still can.
        setCanceledOnTouchOutside(false)
        initBook()
    }


    override fun show() {
        super.show()
    }
}
