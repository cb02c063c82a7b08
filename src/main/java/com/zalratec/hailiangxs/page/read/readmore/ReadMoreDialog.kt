/*
 * A side panel opened from ReadActivity that covers 85% of the screen width from the right edge
 * without dimming the page behind it. onCreate attaches a ReadMoreAdapter and starts two
 * independent book requests. Their results fill the adapter through setSimilarBook and setAllRead
 * in whatever order they arrive. The activity can refresh the list later through notifyAdInfo and
 * readThemeChange, and the adapter reports the back-to-shelf action through its EventListener.
 */
package com.zalratec.hailiangxs.page.read.readmore

import android.app.Dialog
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import androidx.recyclerview.widget.RecyclerView
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.MultiBooksResp
import com.zalratec.hailiangxs.net.LoggingSubscriber
import com.zalratec.hailiangxs.page.main.MainActivity
import com.zalratec.hailiangxs.page.read.ReadActivity

class ReadMoreDialog constructor(
    activity: ReadActivity,
    var bookId: Int,
    var categoryId: Int
) : Dialog(activity) {
    var mRv: RecyclerView? = null
    var mAdapter: ReadMoreAdapter? = null
    var mContext: ReadActivity = activity

    override fun dismiss() {
        super.dismiss()
    }

    override fun show() {
        super.show()
    }

    /**
     * Both refresh methods do nothing until onCreate has created the adapter.
     */
    fun notifyAdInfo() {
        mAdapter?.notifyDataSetChanged()
    }

    /**
     * A theme change redraws only the item at adapter position 1; every other row keeps its
     * current binding.
     */
    fun readThemeChange() {
        mAdapter?.notifyItemChanged(1)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        this.window?.setBackgroundDrawableResource(android.R.color.transparent);
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_read_more);
        val dm = DisplayMetrics()
        mContext.windowManager.defaultDisplay.getMetrics(dm)
        val screenWidth = dm.widthPixels
        val screenHeight = dm.heightPixels
        // For example, a 1080 by 2340 display gives a 918 by 2340 window, and the RIGHT or TOP
        // gravity below keeps it against the right edge.
        this.window.setLayout((screenWidth * 0.85).toInt(), screenHeight)
        this.window.setGravity(Gravity.RIGHT or Gravity.TOP)
        val lp: WindowManager.LayoutParams? = this.window?.attributes
        if (lp != null) {
            // A dim amount of zero keeps the reading page behind the panel fully visible.
            lp.dimAmount = 0.0f
        }
        this.window.attributes = lp

        val rv = findViewById<RecyclerView>(R.id.rv_read_more)
        mRv = rv
        mAdapter = ReadMoreAdapter(mContext, rv,this)
        mRv?.adapter = mAdapter
        BookApiClient.getInstance().getMultiBooks(bookId, categoryId)
            .subscribe(object : LoggingSubscriber<MultiBooksResp>() {
                override fun onSuccess(t: MultiBooksResp?) {
                    // A null response or null result leaves the adapter unchanged, and the second
                    // request below behaves the same way.
                    t?.result?.let { mAdapter?.setSimilarBook(it) }
                }
            })

        val args = HashMap<String?, String?>()
        args["book_id"] = bookId.toString()
        args["type_id"] = "11"
        args["count"] = "3"
        args["pn"] = "1"
        BookApiClient.getInstance().changeBookList(args).subscribe(object : LoggingSubscriber<MultiBooksResp?>() {
            override fun onSuccess(resp: MultiBooksResp?) {
                super.onSuccess(resp)
                resp?.result?.let { mAdapter?.setAllRead(it) }
            }
        })

        mAdapter?.setEventListener(object : ReadMoreAdapter.EventListener {
            override fun onBackToShujia() {
                // The dialog closes before the main screen opens from the back-to-shelf entry.
                dismiss();
                MainActivity.start2(mContext);
            }
        })


    }
}
