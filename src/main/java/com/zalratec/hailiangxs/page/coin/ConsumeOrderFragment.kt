/*
 * Supplies consumption records to OrderListFragment: request maps each page response to its result
 * list, or to null when the code is not a success. row then formats a record into the four strings
 * the base displays.
 */
package com.zalratec.hailiangxs.page.coin

import com.zalratec.hailiangxs.api.BookApi
import com.zalratec.hailiangxs.bean.ConsumeOrderResp
import com.zalratec.hailiangxs.utils.FunUtils
import rx.Observable

/** Coin order records, consumption tab: coins spent on chapters. */
class ConsumeOrderFragment : OrderListFragment<ConsumeOrderResp.ConsumeOrderBean>() {

    override fun request(page: Int): Observable<List<ConsumeOrderResp.ConsumeOrderBean>?> =
        BookApi.getInstance().getConsumeOrders(page).map { if (FunUtils.isSuccess(it?.code)) it.result ?: listOf() else null }

    override fun row(item: ConsumeOrderResp.ConsumeOrderBean) = arrayOf(
        item.book_name ?: "",
        (item.chapter_name ?: "") + if (item.asset_type == 2) " 等多章" else "",
        item.create_time ?: "",
        "-${item.price ?: 0}书币"
    )

    override fun emptyText() = "暂时还没有消费记录哦~"
}
