/*
 * Shows one pageable list of coupons for a status string read from the fragment arguments, hosted
 * in CouponsListActivity. lazyLoad registers with EventBus, reads the status and requests page 1
 * unless the activity's loaderMap already has an entry for that status. getCoupons fetches 20
 * items per page, and setData caches the result in loaderMap and then either replaces or appends
 * the adapter data, advancing pageIndex. Pull-to-refresh, load-more and ChangeKillTimeEvent all go
 * through getCoupons. onAttach must run before lazyLoad or getCoupons, since both use activity.
 */
package com.zalratec.hailiangxs.page.coupons

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.ChangeKillTimeEvent
import com.zalratec.hailiangxs.bean.CouponsListResp
import com.zalratec.hailiangxs.net.LoggingSubscriber
import com.zalratec.hailiangxs.page.coin.CoinRechargeActivity
import com.zalratec.hailiangxs.page.main.view.LazyLoadFragment
import com.zalratec.hailiangxs.page.vip.VipActivity
import com.zalratec.hailiangxs.utils.StatisticsUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CouponsFragment : LazyLoadFragment() {
    private lateinit var activity: CouponsListActivity   // the host, set again when a recreated list attaches it
    /**
     * Filled from the "status" argument in lazyLoad; it is sent to the API and used as the
     * loaderMap key.
     */
    private var status: String? = ""
    /**
     * The next page to request. A refresh resets it to 1 and leaves it at 2 after the response, so
     * the following load-more asks for page 2; an empty load-more page does not advance it.
     */
    private var pageIndex = 1
    /**
     * Handed to the adapter when it is created and passed to the recharge and VIP screens from the
     * popup.
     */
    private val resultList =  mutableListOf<CouponsListResp.CouponsListBean>()
    private lateinit var adapter: CouponsAdapter

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException if the host is not a CouponsListActivity.
        activity = context as CouponsListActivity
    }

    override fun setContentView(): Int {
        return R.layout.fragment_coupons
    }

    /**
     * Runs on the main thread and reloads from page 1 whenever a ChangeKillTimeEvent is posted
     * while this fragment is registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun ChangeKillTime(event: ChangeKillTimeEvent) {
        getCoupons(true)
    }

    private fun showPopupWindow(rootView: View?) {
        val popun = CouponsRechargePopup(activity)
        // Called with the clicked btn_use view as anchor. Each popup action opens its screen with
        // the current resultList and reports a statistics event.
        popun.showPopupWindow(rootView!!)
        popun.setPopupActionListener(object : CouponsRechargePopup.PopupActionListener {
            override fun onRecharge() {
                CoinRechargeActivity.startWithCoupons(activity, resultList)
                StatisticsUtils.report(3, 8)
            }

            override fun onOpenVip() {
                VipActivity.startVipWithCoupons(activity, resultList)
                StatisticsUtils.report(4, 8)
            }

        })
    }

    override fun initView() {
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).isNestedScrollingEnabled = true
        val layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = layoutManager
        adapter = CouponsAdapter(resultList)
        // bindToRecyclerView is what lets getViewByPosition find row views later, which the
        // tv_rule toggle relies on.
        adapter.bindToRecyclerView(requireView().findViewById<RecyclerView>(R.id.mRecyclerView))
        // In the refresh callback, onLoadMore loads the next page and onRefresh reloads from page 1.
        requireView().findViewById<SmartRefreshLayout>(R.id.mRefresh).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                getCoupons(false)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                getCoupons(true)
            }

        })
        adapter.onItemChildClickListener = object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
                val bean: CouponsListResp.CouponsListBean = adapter.data[position] as CouponsListResp.CouponsListBean
                when (view?.id) {
                    R.id.btn_use -> {
                        showPopupWindow(view)

                    }
                    R.id.tv_rule -> {
                        // Toggles the bound row's tv_rule_detail between VISIBLE and GONE.
                        var view: TextView = adapter.getViewByPosition(position, R.id.tv_rule_detail) as TextView
                        if (view.visibility == View.VISIBLE) {
                            view.visibility = View.GONE
                        } else {
                            view.visibility = View.VISIBLE
                        }
                    }
                }
            }
        }
    }

    override fun lazyLoad() {
        // The check is needed because lazyLoad can run again, and registering the same subscriber
        // twice makes EventBus throw.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        status = arguments?.getString("status")
        // Load only when no result has been cached for this status yet
        val map = activity.loaderMap
        if (!map.containsKey(status)) {
            getCoupons(true)
        }
    }

    override fun stopLoad() {
        super.stopLoad()
        // Undoes the registration made in lazyLoad.
        EventBus.getDefault().unregister(this)
    }

    private fun setData(d: CouponsListResp?, isRefresh: Boolean, isFirst: Boolean) {
        // Any non-null result is stored under status and replaces the earlier entry, load-more
        // pages included; this entry is what makes lazyLoad skip the request next time.
        d?.result?.let {
            val map = activity.loaderMap
            map.put(status!!, it)
        }
        // The first-load path sets the data at once, with no delay or spinner handling, and
        // returns early.
        if (isFirst) {
            d?.result?.let {
                adapter.setNewData(it)

            }
            pageIndex++
            return
        }
        if (!isRefresh) {
            // For a non-empty page, the spinner is closed and the items appended after 600 ms,
            // while pageIndex advances at once. A null or empty page marks no more data and adds
            // the bottom-line footer.
            if (d?.result != null && d.result?.size != 0) {
                requireView().findViewById<SmartRefreshLayout>(R.id.mRefresh).postDelayed({
                    requireView().findViewById<SmartRefreshLayout>(R.id.mRefresh).finishLoadMore()
                    d.result?.let {
                        adapter.addData(it)
                    }
                }, 600)
                pageIndex++
            } else {
                requireView().findViewById<SmartRefreshLayout>(R.id.mRefresh).finishLoadMoreWithNoMoreData()
                val bottomline: View = LayoutInflater.from(activity).inflate(R.layout.view_footer_bottomline, null)
                adapter.addFooterView(bottomline)

            }
        } else {
            // After 600 ms this closes the refresh, clears the no-more-data flag so load-more
            // works again, and replaces the list.
            requireView().findViewById<SmartRefreshLayout>(R.id.mRefresh).postDelayed({
                requireView().findViewById<SmartRefreshLayout>(R.id.mRefresh).finishRefresh()
                requireView().findViewById<SmartRefreshLayout>(R.id.mRefresh).setNoMoreData(false)
                d?.result?.let {
                    adapter.setNewData(it)
                }
            }, 600)
            pageIndex++
        }
    }


    /**
     * A refresh resets the page to 1 before the request. The status, the page number and the page
     * size "20" are all sent as strings.
     */
    private fun getCoupons(isRefresh: Boolean, isFirst: Boolean = false) {
        if (isRefresh) {
            pageIndex = 1
        }
        activity.showLoadingDialog()
        BookApiClient.getReleaseInstance().getCouponsList(status, pageIndex.toString(), "20")
                .subscribe(object : LoggingSubscriber<CouponsListResp>() {
                    override fun onSuccess(t: CouponsListResp) {
                        super.onSuccess(t)
                        setData(t, isRefresh, isFirst)
                    }

                    override fun onResult(success: Boolean, t: CouponsListResp?, e: Throwable?) {
                        super.onResult(success, t, e)
                        // Checks the view first because requireView throws once the fragment's
                        // view is gone, and the response can arrive after that. A failed call also
                        // closes any pending load-more, and the loading dialog is dismissed in
                        // every case.
                        if (this@CouponsFragment.view?.findViewById<SmartRefreshLayout>(R.id.mRefresh) != null) {
                            requireView().findViewById<SmartRefreshLayout>(R.id.mRefresh).finishRefresh()
                            if (!success) requireView().findViewById<SmartRefreshLayout>(R.id.mRefresh).finishLoadMore()
                        }
                        activity?.dismissLoadingDialog()
                    }
                })
    }
}
