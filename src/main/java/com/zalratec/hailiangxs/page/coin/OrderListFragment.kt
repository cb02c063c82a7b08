/*
 * An abstract paged list where subclasses supply the request, row formatting and empty text, and
 * the base owns the RecyclerView, adapter, empty view and refresh layout. onViewCreated wires
 * pull-to-refresh to load(1) and load-more to load(page + 1), then loads page 1. Each load's
 * subscriber stops the matching animation, then replaces or appends rows. page is shared between
 * the listener and load, and it advances only when a list arrives.
 */
package com.zalratec.hailiangxs.page.coin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.net.LoggingSubscriber
import rx.Observable

/**
 * A paged record list (coin orders, wallet points): pull to refresh reloads page 1, load-more asks
 * for the next page; an empty page ends loading. Rows show title, detail, time and amount.
 */
abstract class OrderListFragment<T> : Fragment() {

    /**
     * Holds the last page that loaded; a null result leaves it unchanged, so after page 2 loads
     * and load(3) fails, the next load-more asks for 3 again.
     */
    private var page = 1
    private var refresh: SmartRefreshLayout? = null
    private val adapter = object : BaseQuickAdapter<T, BaseViewHolder>(R.layout.item_order_record) {
        override fun convert(helper: BaseViewHolder, item: T) {
            val row = row(item)
            // row must return at least four strings; indices 0 to 3 fill title, detail, time and
            // amount.
            helper.setText(R.id.tvRecordTitle, row[0]).setText(R.id.tvRecordDesc, row[1])
                .setText(R.id.tvRecordTime, row[2]).setText(R.id.tvRecordAmount, row[3])
        }
    }

    /** One page of records; null when the server refused. */
    abstract fun request(page: Int): Observable<List<T>?>

    /** Title, detail, time and amount of a record. */
    abstract fun row(item: T): Array<String>

    abstract fun emptyText(): String

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_coupons, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val rv = view.findViewById<RecyclerView>(R.id.mRecyclerView)
        rv.layoutManager = LinearLayoutManager(context)
        adapter.bindToRecyclerView(rv)
        // Inflated with rv as parent but not attached, so its layout params match the list.
        val empty = layoutInflater.inflate(R.layout.view_no_data, rv, false)
        empty.findViewById<TextView>(R.id.tv_no_data).text = emptyText()
        adapter.setEmptyView(empty)
        refresh = view.findViewById(R.id.mRefresh)
        refresh?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                load(1)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                load(page + 1)
            }
        })
        load(1)
    }

    private fun load(p: Int) {
        request(p).subscribe(object : LoggingSubscriber<List<T>?>() {
            override fun onResult(success: Boolean, list: List<T>?, e: Throwable?) {
                // A result can arrive after the fragment has been detached, and then nothing is
                // touched.
                if (!isAdded) return
                // The spinner is stopped before the null check, so a refused request still ends
                // the animation.
                if (p == 1) refresh?.finishRefresh() else refresh?.finishLoadMore()
                if (list == null) return
                page = p
                if (p == 1) {
                    adapter.replaceData(list)
                    // A refresh clears an earlier no-more-data state so load-more works again.
                    refresh?.setNoMoreData(false)
                } else {
                    adapter.addData(list)
                }
                // An empty first page is not flagged here; the adapter's empty view shows instead.
                if (list.isEmpty() && p > 1) refresh?.finishLoadMoreWithNoMoreData()
            }
        })
    }
}
