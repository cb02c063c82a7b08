/*
 * Presents a dimmed, untitled card showing a book cover. Its read button launches a mini game
 * keyed by the book id and then closes the dialog. The close button only dismisses, and outside
 * taps are ignored. Any stop of the dialog also dismisses it if it still reports showing.
 */
package com.zalratec.hailiangxs.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.leto.LetoHelper
import com.zalratec.hailiangxs.utils.imageloader.ImgLoader

class GameCommendDialog(var mContext: Activity, private val bookId: Int, private val bookName: String, private val bookCover: String) : Dialog(mContext) {

    protected override fun onCreate(savedInstanceState: Bundle?) {
        // Must come before super.onCreate and setContentView, because requesting a window feature
        // after content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_game_commend)
        val window = window
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
        val layoutParams = window.attributes
        layoutParams.dimAmount = 0.4f
        window.attributes = layoutParams
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        setCanceledOnTouchOutside(false)

        ImgLoader.loadBookCover(findViewById<ImageView>(R.id.img_book_cover), bookCover)

        findViewById<TextView>(R.id.mReadBtn).setOnClickListener{
            // The numeric book id is passed as its decimal string.
            LetoHelper.jumpToMiniGame(mContext, bookId.toString())
            dismiss()
        }
        findViewById<ImageView>(R.id.mCloseBtn).setOnClickListener{
            dismiss()
        }
    }

    override fun onStop() {
        super.onStop()
        if (isShowing) dismiss()
    }
}
