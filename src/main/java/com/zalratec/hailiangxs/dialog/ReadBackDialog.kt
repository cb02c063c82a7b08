/*
 * A dimmed, titleless dialog for leaving a book's reading screen. The cancel button and the
 * optional add button both end by posting a CloseBookReadEvent on the default EventBus, so
 * whichever screen subscribes to it closes the reader. The add button only gets a listener when
 * the application's book list lacks this book, and it passes the book and fromSource to joinShuJia
 * first. getBookRecommendList fills a recommendation area from cached data and opens the detail
 * screen for the chosen book.
 */
package com.zalratec.hailiangxs.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.MainApplication
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.bean.Books
import com.zalratec.hailiangxs.bean.CloseBookReadEvent
import com.zalratec.hailiangxs.config.AppCache
import com.zalratec.hailiangxs.page.detail.BookDetailActivity
import com.zalratec.hailiangxs.utils.FunUtils
import com.zalratec.hailiangxs.utils.imageloader.ImgLoader
import com.zalratec.hailiangxs.utils.StatisticsUtils
import kotlinx.android.synthetic.main.dialog_read_back.*
import org.greenrobot.eventbus.EventBus
import java.util.Random

class ReadBackDialog(var mContext: BaseActivity,var book: Books.Book,var fromSource : String,var timeLen : Int,var integrel : Int) : Dialog(mContext) {
    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before content is added, so this precedes
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_read_back)
        val window = window
        // A transparent window background leaves only the layout's own drawables visible, and
        // FLAG_DIM_BEHIND applies the 0.6 dim to the screen behind.
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
        val lp = window.attributes
        lp.dimAmount = 0.6f
        window.attributes = lp
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        setCanceledOnTouchOutside(true)
        // The dismiss is skipped once the activity is destroyed, but the close event is still
        // posted in every case.
        tvCancel.setOnClickListener { if (!mContext.isDestroyed) dismiss()
            EventBus.getDefault().post(CloseBookReadEvent()) }
        // contains depends on how Books.Book defines equality. Without a match, tvSjStatus keeps
        // whatever text and click behaviour the layout gives it.
        if(!MainApplication.getInstance().getBookList().contains(book)){
            tvSjStatus.text=""
            tvSjStatus.setOnClickListener {
                FunUtils.CodeChecker.joinShuJia(mContext, this.book, fromSource)
                dismiss()
                EventBus.getDefault().post(CloseBookReadEvent())
            }
        }

    }

    // Shows one random recommended book in the comment area, or hides the area when there is none
    private fun getBookRecommendList() {
        val list = FunUtils.CodeChecker.filterRecommendBooks(AppCache.getBookRecommend(2))
        if (list.isNotEmpty()) {
            mCommentLayout.visibility = View.VISIBLE
            // The index is uniform in [0, size), so a list of three books yields index 0, 1 or 2.
            val recommendBook = list[Random().nextInt(list.size)]
            ImgLoader.loadBookCover(mCoverIv, recommendBook.book_cover)
            mBookTv.text = recommendBook.book_name
            mContentTv.text = recommendBook.content
            // An impression is reported once each time the area is filled, before any click.
            StatisticsUtils.report(3, "", recommendBook.book_id.toString())
            mCommentLayout.setOnClickListener {
                BookDetailActivity.start(mContext, recommendBook.book_id, "60008")
                dismiss()
            }
        } else {
            mCommentLayout.visibility = View.GONE
        }
    }

    override fun show() {
        super.show()
    }

}
