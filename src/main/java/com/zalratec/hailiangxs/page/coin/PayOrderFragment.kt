/*
 * Supplies recharge records to OrderListFragment: each page response maps to its result list, or
 * to null on a failed code. Each order is then formatted into product, paid amount, time and
 * credit.
 */
package com.zalratec.hailiangxs.page.coin

import com.zalratec.hailiangxs.api.BookApi
import com.zalratec.hailiangxs.bean.PayOrderResp
import com.zalratec.hailiangxs.utils.FunUtils
import rx.Observable

/** Coin order records, recharge tab: paid orders (coins or VIP). */
class PayOrderFragment : OrderListFragment<PayOrderResp.PayOrderBean>() {

    override fun request(page: Int): Observable<List<PayOrderResp.PayOrderBean>?> =
        BookApi.getInstance().getPayOrders(page).map { if (FunUtils.isSuccess(it?.code)) it.result ?: listOf() else null }

    override fun row(item: PayOrderResp.PayOrderBean) = arrayOf(
        item.product_name ?: "",
        "支付${item.price ?: 0}元",
        item.create_time ?: "",
        if (item.product_type == 4) "会员" else "+${(item.amount ?: 0) + (item.gift_amount ?: 0)}书币"
    )

    override fun emptyText() = "暂时还没有充值记录哦~"
}
