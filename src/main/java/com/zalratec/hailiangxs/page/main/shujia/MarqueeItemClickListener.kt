/*
 * Maps a tapped marquee line's position straight to the same index in books, so books must be in
 * the marquee's line order; the book opens on the default tab id.
 */
package com.zalratec.hailiangxs.page.main.shujia

import android.widget.TextView
import com.zalratec.hailiangxs.bean.Books
import com.zalratec.hailiangxs.commonViews.MarqueeView
import com.zalratec.hailiangxs.page.detail.BookDetailActivity
import com.zalratec.hailiangxs.utils.ScrollListenerUtils

/** A tap on a shelf marquee line opens the detail of the book it names (result[i]). */
class MarqueeItemClickListener(private val books: MutableList<Books.Book>, private val subscriber: MarqueeInfoSubscriber) :
    MarqueeView.OnItemClickListener {
    override fun onItemClick(position: Int, textView: TextView) {
        // Positions outside the list are ignored, which covers a marquee that shows more lines
        // than books holds.
        if (position < 0 || position >= books.size) return
        BookDetailActivity.start(textView.context, books[position].book_id, ScrollListenerUtils.defaultTabId)
    }
}
