/*
 * Records a book exposure, event 3 under ScrollListenerUtils.defaultTabId, the first time each
 * book_id shows at marquee index i; the caller's shownIds list remembers reported ids, and i must
 * be a valid index into books.
 */
package com.zalratec.hailiangxs.page.main.shujia

import com.zalratec.hailiangxs.bean.Books
import com.zalratec.hailiangxs.commonViews.MarqueeView
import com.zalratec.hailiangxs.utils.ScrollListenerUtils
import com.zalratec.hailiangxs.utils.StatisticsUtils

class MarqueeItemShowListener(private val shownIds: ArrayList<Int>, private val books: MutableList<Books.Book>) : MarqueeView.OnItemShowListener {
    override fun onItemShow(i: Int) {

        if(!shownIds.contains(books[i].book_id)){
            StatisticsUtils.recordBook(
                    3, ScrollListenerUtils.defaultTabId, books[i].book_id.toString()
            )
            shownIds.add(books[i].book_id)
        }
    }
}
