/*
 * On a successful marquee response, fills R.id.marqueeView with each item's content text and
 * attaches click and show listeners built over the same result list; the texts keep result's
 * order, so index i of the text list corresponds to result[i].
 */
package com.zalratec.hailiangxs.page.main.shujia

import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.bean.MarqueeResp
import com.zalratec.hailiangxs.commonViews.MarqueeView
import com.zalratec.hailiangxs.net.LoggingSubscriber
import com.zalratec.hailiangxs.utils.CodeChecker

class MarqueeInfoSubscriber(private val shujiaView: ShujiaView) : LoggingSubscriber<MarqueeResp?>() {
    override fun onSuccess(marqueeResp: MarqueeResp?) {
        super.onSuccess(marqueeResp)
        if (CodeChecker.isSuccess(marqueeResp?.code)) {
            if (marqueeResp!=null) {
                val result = marqueeResp.result
                if (result != null) {
                    val book_ids = ArrayList<String>()

                    result.forEach { it ->
                        book_ids.add(it.content.toString())
                    }
                    // An empty result keeps the marquee's previous data and listeners.
                    if (book_ids.size == 0) {
                        return
                    }
                    shujiaView.findViewById<MarqueeView>(R.id.marqueeView).setData(book_ids)
                    shujiaView.findViewById<MarqueeView>(R.id.marqueeView).setOnItemClickListener(MarqueeItemClickListener(result, this));
                    // A new empty list per response means books already reported under an earlier
                    // response are reported again after a refresh.
                    val shownIds = arrayListOf<Int>()
                    shujiaView.findViewById<MarqueeView>(R.id.marqueeView).setOnItemShowListener(MarqueeItemShowListener(shownIds, result));
                }
            }

        }
    }
}
