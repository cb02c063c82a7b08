/*
 * Shows a signed-in user's reading rewards: the reward rules, today's points total and a paged
 * list of earned entries, with links to login, wallet, points mall and withdrawal pages. onResume
 * decides between the signed-in and signed-out layouts; when signed in, it calls readProfit for
 * the rule text and loadPage(1) for the first page of entries. Further pages come from the refresh
 * layout's load-more callback, which calls loadPage with the page after pageIndex.
 * earningsAdapter, pageIndex and the shared empty list dataNull are read and written by both the
 * request callbacks and onResume.
 */
package com.zalratec.hailiangxs.page.readearnings

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.api.BookApi
import com.zalratec.hailiangxs.bean.ProfitListResp
import com.zalratec.hailiangxs.bean.ReadRuleResp
import com.zalratec.hailiangxs.commonViews.TitleView
import com.zalratec.hailiangxs.config.EventBusPoster
import com.zalratec.hailiangxs.config.UserManager
import com.zalratec.hailiangxs.net.LoggingSubscriber
import com.zalratec.hailiangxs.page.login.LoginActivity
import com.zalratec.hailiangxs.page.wallet.WalletActivity
import com.zalratec.hailiangxs.page.website.WebsiteActivity
import com.zalratec.hailiangxs.utils.DateUtils
import com.zalratec.hailiangxs.utils.FunUtils
import com.zalratec.hailiangxs.utils.ToastUtils
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.act_read_earnings.*

class ReadEarningsActivity : BaseActivity() {

    lateinit var earningsAdapter: EarningsAdapter
    // Holds the server's page_index from the last successful page, not the page that was
    // requested; it stays 0 until a page loads. The next load-more requests pageIndex + 1.
    var pageIndex = 0
    // Passed to replaceData to clear the list so the adapter's empty view is shown.
    var dataNull: List<ProfitListResp.ResultBean.ListBean> = emptyList()

    fun readProfit() {
        BookApi.getInstance().readProfit
                .subscribe(object : LoggingSubscriber<ReadRuleResp>() {
                    override fun onSuccess(t: ReadRuleResp) {
                        if (t.result != null && FunUtils.isSuccess(t.code)) {
                            val result = t.result
                            // Puts the per-30-second reward and the daily cap into the rule
                            // sentence.
                            val statu = String.format("阅读小说每30秒,即可获得最高%s积分奖励。\n每天上限%s次（次日0点刷新）"
                                    , result?.read30_coin.toString(), result?.max_read_num.toString())
                            // The unit is added to the search text so the match lands on the
                            // reward and not on an earlier number. For example, with read30_coin
                            // 30, searching for "30积分" skips the "30" in "30秒".
                            val indexforCoin = statu.indexOf(result?.read30_coin.toString() + "积分", 0)
                            val indexforMax = statu.indexOf(result?.max_read_num.toString() + "次", 0)
                            val ss = SpannableString(statu)
                            val span1 = ForegroundColorSpan(Color.parseColor("#C62D35"))
                            // Colors the reward together with its unit. For example, "10积分" is
                            // four characters, so the span runs from indexforCoin to indexforCoin
                            // + 4.
                            ss.setSpan(span1, indexforCoin, (result?.read30_coin.toString() + "积分").length + indexforCoin, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                            val span2 = ForegroundColorSpan(Color.parseColor("#C62D35"))
                            // Unlike the first span, this one colors only the digits of
                            // max_read_num; the "次" used to find the position is not colored.
                            ss.setSpan(span2, indexforMax, (result?.max_read_num.toString()).length + indexforMax, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                            tvReadSkill.text = ss

                            // At most four bonus tiers can be shown. The first four entries fill
                            // tvExtraCoin1 to tvExtraCoin4, and any view without an entry is
                            // hidden. When the list is null, all four views are left as they were.
                            val extraList = t.result?.read_extra_coin
                            if (extraList != null) {
                                if (extraList.size > 0)
                                    extraGot(tvExtraCoin1, extraList[0])
                                else
                                    tvExtraCoin1.visibility = View.GONE
                                if (extraList.size > 1)
                                    extraGot(tvExtraCoin2, extraList[1])
                                else
                                    tvExtraCoin2.visibility = View.GONE
                                if (extraList.size > 2)
                                    extraGot(tvExtraCoin3, extraList[2])
                                else
                                    tvExtraCoin3.visibility = View.GONE
                                if (extraList.size > 3)
                                    extraGot(tvExtraCoin4, extraList[3])
                                else
                                    tvExtraCoin4.visibility = View.GONE
                            }
                            // Posted only after a successful response with a non-null result has
                            // been applied.
                            EventBusPoster.postRefreshCoin()
                        }
                    }
                })
    }

    fun loadPage(page: Int) {
        // The dialog opened here is closed in onResult below.
        showLoadingDialog()
        BookApi.getInstance().getProfitList(page)
                .subscribe(object : LoggingSubscriber<ProfitListResp>() {
                    override fun onSuccess(t: ProfitListResp) {
                        if (FunUtils.isSuccess(t.code)) {
                            // 正常
                            t.result?.let {
                                pageIndex = it.page_index
                                // When the current page is the last one, load-more is turned off.
                                // For example, total_page 3 with page_index 3 disables it, while
                                // page_index 2 keeps it on, and the next load-more requests page
                                // 3.
                                if (it.total_page <= it.page_index) {
                                    srlEarnings.setEnableLoadMore(false)
                                } else {
                                    srlEarnings.setEnableLoadMore(true)
                                }
                                // The first page replaces whatever is already shown, and later
                                // pages are appended after it.
                                if (pageIndex == 1) {
                                    earningsAdapter.replaceData(it.list!!)
                                } else {
                                    earningsAdapter.addData(it.list!!)
                                }
                            }
                            // 今日已经收益
                            tvTotalCoin.text = "${t.result?.today_coin}积分"
                        } else {
                            ToastUtils.showLong(t.message)
                            srlEarnings.setEnableLoadMore(false)
                            // The list is cleared only when no page has loaded yet, so an error
                            // during load-more keeps the entries already shown.
                            if (pageIndex == 0) {
                                // 接口请求异常
                                earningsAdapter.replaceData(dataNull)
                                earningsAdapter.emptyView.findViewById<TextView>(R.id.tvProfitDes).text = "今日还没有阅读收益，赶快去阅读小说吧！"
                            }
                        }
                    }

                    override fun onResult(success: Boolean, resp: ProfitListResp?, error: Throwable?) {
                        super.onResult(success, resp, error)
                        dismissLoadingDialog()
                        // Only a load-more call needs its footer closed, and page 1 comes from
                        // onResume rather than from the footer.
                        if (page != 1)
                            srlEarnings.finishLoadMore()
                    }
                })
    }

    override fun getLayoutId() = R.layout.act_read_earnings

    override fun configViews() {
        titleBar.setTitle("阅读收益")
        titleBar.setOnClickLeftListener(object : TitleView.OnClickLeftListener {
            override fun onClick() {
                finish()
            }
        })
        rvEarnings.layoutManager = LinearLayoutManager(this)
        earningsAdapter = EarningsAdapter()
        // The adapter is bound to the RecyclerView before the empty view is set, because setting
        // the empty view by layout id uses the bound RecyclerView to inflate it.
        earningsAdapter.bindToRecyclerView(rvEarnings)
        // onResume and the error branch of loadPage look up tvProfitDes inside this empty view to
        // change its message.
        earningsAdapter.setEmptyView(R.layout.act_read_profit_emptydata)
        srlEarnings.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {

            }

            // Asks for the page after the last one the server reported.
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadPage(pageIndex + 1)
            }

        })
        tvLogin.setOnClickListener { LoginActivity.start(this@ReadEarningsActivity) }
        tvMineWallet.setOnClickListener { WalletActivity.start(this@ReadEarningsActivity) }
        layoutMall.setOnClickListener {
            WebsiteActivity.start(this@ReadEarningsActivity, FunUtils.getResourceString(R.string.SHOP_URL), "积分商城")
        }
        layoutCash.setOnClickListener {
            WebsiteActivity.start(this@ReadEarningsActivity, FunUtils.getResourceString(R.string.WANT_WITHDRAW), "我要提现")
        }
    }

    // This runs again each time the screen comes back into view, for example after returning from
    // LoginActivity, so the data and layout reflect the current login state.
    override fun onResume() {
        super.onResume()
        if (UserManager.isLogin()) {
            readProfit()
            loadPage(1)
            tvLogin.visibility = View.GONE
            llLogined.visibility = View.VISIBLE
            // Turns the refresh layout's normal behavior back on so load-more can work again.
            srlEarnings.setEnablePureScrollMode(false)
        } else {
            tvLogin.visibility = View.VISIBLE
            llLogined.visibility = View.GONE
            earningsAdapter.replaceData(dataNull)
            earningsAdapter.emptyView.findViewById<TextView>(R.id.tvProfitDes).text = "登录后即可拥有阅读收益，快去登录吧"
            // Pure scroll mode is used while signed out, so load-more cannot request data for a
            // signed-out user.
            srlEarnings.setEnablePureScrollMode(true)
        }
    }

    // Builds one bonus-tier line and colors its minutes and its points.
    fun extraGot(tv: TextView, bean: ReadRuleResp.ResultBean.ListBean) {
        val statu = String.format("当天阅读时长满%s分钟，额外奖励%s积分",
                bean.time.toString(), bean.coin.toString())
        // Each number is searched together with its unit, so equal values still land on different
        // positions. For example, with time 10 and coin 10, "10分钟" and "10积分" are found at
        // different places; only the digits are colored.
        val indexforCoin = statu.indexOf(bean.time.toString() + "分钟", 0)
        val indexforMax = statu.indexOf(bean.coin.toString() + "积分", 0)
        val ss = SpannableString(statu)
        val span1 = ForegroundColorSpan(Color.parseColor("#C62D35"))
        ss.setSpan(span1, indexforCoin, (bean.time.toString()).length + indexforCoin, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        val span2 = ForegroundColorSpan(Color.parseColor("#C62D35"))
        ss.setSpan(span2, indexforMax, (bean.coin.toString()).length + indexforMax, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        tv.text = ss
    }

    override fun initDatas() {
    }

    class EarningsAdapter : BaseQuickAdapter<ProfitListResp.ResultBean.ListBean, BaseViewHolder>(R.layout.lt_read_earnings) {

        override fun convert(helper: BaseViewHolder, item: ProfitListResp.ResultBean.ListBean) {
            // Each row shows the entry's creation time and the points it earned, written with a
            // leading "+".
            helper.setText(R.id.tvTime, DateUtils.formatTime(item.created_at, "yyyy-MM-dd HH:mm"))
            helper.setText(R.id.tvCoin, "+" + item.k_coin + "积分")
        }

    }

    companion object {

        fun start(context: Activity) {
            context.startActivity(Intent(context, ReadEarningsActivity::class.java))
            // Called right after startActivity so that this opening uses the slide-in animation.
            context.overridePendingTransition(R.anim.in_from_right, R.anim.stay_300)
        }
    }

    override fun getPageName() = "阅读收益"
}
