package com.zalratec.hailiangxs.page.wallet

import com.zalratec.hailiangxs.api.BookApi
import com.zalratec.hailiangxs.bean.ProfitListResp
import com.zalratec.hailiangxs.page.coin.OrderListFragment
import com.zalratec.hailiangxs.utils.DateUtils
import com.zalratec.hailiangxs.utils.FunUtils
import rx.Observable

/** Wallet points records of the argument "user_type": 1 points earned, 2 points spent. */
class RecordFragment : OrderListFragment<ProfitListResp.ResultBean.ListBean>() {

    private val userType get() = arguments?.getInt("user_type", 1) ?: 1

    override fun request(page: Int): Observable<List<ProfitListResp.ResultBean.ListBean>?> =
        BookApi.getInstance().getWalletRecords(userType, page).map { if (FunUtils.isSuccess(it?.code)) it.result?.list ?: listOf() else null }

    override fun row(item: ProfitListResp.ResultBean.ListBean) = arrayOf(
        if (userType == 1) "阅读奖励" else "积分消耗",
        "",
        DateUtils.formatTime(item.created_at, "yyyy-MM-dd HH:mm"),
        (if (userType == 1) "+" else "-") + item.k_coin + "积分"
    )

    override fun emptyText() = if (userType == 1) "暂时还没有积分获取记录哦~" else "暂时还没有积分消耗记录哦~"
}
