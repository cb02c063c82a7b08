/*
 * Shows the books of one ranking type as a paged, pull-to-refresh list inside its parent RankView,
 * and fetches only when the tab is lazily loaded and rankView.loaderMap has no entry for its type.
 * loadData requests a page through BookApiClient, and setData either rebuilds the list or appends
 * to it. On a rebuild the first three books fill a header and the rest become rows, with an ad
 * after every fifth book. dataList, allMap and statisticsId are handed to ScrollListenerUtils to
 * report visible books when scrolling stops or page 1 arrives. Taps on the header or on rows go
 * through setClick.
 */
package com.zalratec.hailiangxs.page.main.paihang

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.MainApplication
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.BookTypeResp
import com.zalratec.hailiangxs.bean.Books
import com.zalratec.hailiangxs.config.AdManager2
import com.zalratec.hailiangxs.config.AppCache
import com.zalratec.hailiangxs.net.LoggingSubscriber
import com.zalratec.hailiangxs.page.detail.BookDetailActivity
import com.zalratec.hailiangxs.page.main.MultiBooksAdapter
import com.zalratec.hailiangxs.page.main.MultiBooksEntity
import com.zalratec.hailiangxs.page.main.view.LazyLoadFragment
import com.zalratec.hailiangxs.utils.FunUtils
import com.zalratec.hailiangxs.utils.ScrollListenerUtils
import com.zalratec.hailiangxs.utils.StatisticsUtils
import com.zalratec.hailiangxs.utils.imageloader.ImgLoader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.view_recyclerview.*

//排行榜 单个Fragment
@SuppressLint("ValidFragment")
class RankFragment(val rankView: RankView) : LazyLoadFragment(){


    // Advanced only when a later page returns books, so a failed or empty load-more asks for the
    // same page again; refresh resets it to 1.
    private var currentPage = 1
    private var typeId = 0
    private lateinit var headView: View
    private lateinit var zoneAdapter: MultiBooksAdapter

    // Statistics id of the last response handled by setData. While it is null, setData logs event
    // 10 for the first id it sees; once it is set, every later lazyLoad logs event 10 again with
    // it.
    private var lastStatisticsId: String? = null
    // Index into rankView.mDataList, read from the "position" argument, or 0 when there are no
    // arguments.
    var logPosition = 0
    // 0 selects the female tracking label in setClick; any other value selects the male one.
    private var gender = 0
    private var titleStr = ""
    // Books passed to the scroll logger: replaced by the page-1 list and extended by each later
    // page.
    private var dataList = arrayListOf<Books.Book>()
    // Passed to ScrollListenerUtils together with dataList, and cleared on every page-1 setData.
    private var allMap = hashMapOf<Int, Int>()
    private var statisticsId = ""

    override fun setContentView(): Int {
        return R.layout.view_recyclerview
    }

    override fun initView() {
        mRecyclerView.layoutManager = LinearLayoutManager(context)
        // Starts empty; rows arrive only through setData.
        zoneAdapter = MultiBooksAdapter(context, arrayListOf(), 6)
        zoneAdapter.bindToRecyclerView(mRecyclerView)
        mRefresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadData(currentPage + 1)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                currentPage = 1
                loadData(currentPage)
            }
        })
        // Both header layouts must contain the title1..3, author1..3, img1..3 and layout1..3 ids,
        // because setTopData looks them up without checking.
        when (FunUtils.getString(R.string.rank_mode)) {
            "2" -> {
                headView = LayoutInflater.from(context).inflate(R.layout.layout_paihang_item_head2, null)
            }
            else -> {
                headView = LayoutInflater.from(context).inflate(R.layout.layout_paihang_item_head, null)
            }
        }

        // Covers list rows only; the header books get their own click listeners in setTopData. An
        // entry whose book is null does nothing.
        zoneAdapter.setOnItemClickListener { adapter, view, position ->
            val bean = adapter.getItem(position) as MultiBooksEntity
            bean.book?.apply { setClick(this) }
        }

        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // With a header, a visible range of 0..4 is reported as 2..6.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val position = intArrayOf(0, 0)
                    val layoutManager = recyclerView.getLayoutManager() as LinearLayoutManager
                    position[0] = layoutManager.findFirstVisibleItemPosition()
                    position[1] = layoutManager.findLastVisibleItemPosition()
                    if (zoneAdapter.headerLayoutCount > 0) {
                        position[0] = position[0] + 2//因为有head 所以这里要加2 才是实际速排到的位置
                        position[1] = position[1] + 2
                    }
                    // This makes a new ScrollListenerUtils object, while uploadLog below uses
                    // getInstance().
                    ScrollListenerUtils().uploadLog(position, dataList, allMap, statisticsId)
                }
            }
        })

    }

    override fun lazyLoad() {
        logPosition = arguments?.getInt("position") ?: 0
        gender = rankView.gender
        // Throws if logPosition is outside rankView.mDataList.
        val bean = rankView.mDataList[logPosition]
        typeId = bean.type_id
        titleStr = bean.type_name
        statisticsId = bean.statistics_id
        if (!rankView.loaderMap.containsKey(typeId)) loadData(1)//如果当前未加载过，加载一次，否则不加载
        // On the first lazyLoad no response has been handled yet, so this is skipped and setData
        // does the first log.
        if (lastStatisticsId != null) {
            StatisticsUtils.StatLogger.log(
                EVENT = 10,
                statisticsId = lastStatisticsId!!,
                bookId = typeId.toString()
            )
        }
    }

    fun uploadLog() {
        // Posting defers the measurement until the current main-thread work has finished, so the
        // rows set just before are counted.
        Handler().post {
            val layoutManager = mRecyclerView.getLayoutManager() as LinearLayoutManager
            var lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()

            // Only the end of the range is filled; position[0] stays 0, so the report covers the
            // list from the top.
            val position = intArrayOf(0, 0)
            if (zoneAdapter.headerLayoutCount > 0) {
                position[1] = lastVisibleItemPosition + 2 //因为有head 所以这里要加2 才是实际速排到的位置
            } else {
                position[1] = lastVisibleItemPosition
            }
            ScrollListenerUtils.getInstance().uploadLog(
                array = position,
                dataList = dataList,
                allMap = allMap,
                position = statisticsId
            )
        }
    }

    /**
     * 获取某个榜单下的图书列表
     */
    private fun loadData(pageIndex: Int) {
        (context as BaseActivity).showLoadingDialog()
        // The loading dialog shown above is dismissed in onResult for success and failure alike.
        BookApiClient.getRlsInstance()
            .getBookTypeList(typeId, pageIndex)
            .subscribe(object : LoggingSubscriber<BookTypeResp>() {
                override fun onResult(
                    success: Boolean,
                    result: BookTypeResp?,
                    error: Throwable?
                ) {
                    super.onResult(success, result, error)
                    (context as? BaseActivity)?.dismissLoadingDialog()
                }

                override fun onSuccess(response: BookTypeResp?) {
                    super.onSuccess(response)
                    // A null view means the fragment's views are gone, so mRefresh and the adapter
                    // are left alone.
                    if (view == null) return
                    if (FunUtils.isSuccess(response?.code)) {
                        setData(response, pageIndex)
                    } else {
                        // A non-success code clears page 1 and shows the empty view; on later
                        // pages the rows already shown stay in place.
                        if (pageIndex == 1) {
                            zoneAdapter.removeAllHeaderView() //删除本地header
                            zoneAdapter.replaceData(arrayListOf()) //删除本地数据
                            zoneAdapter.setEmptyView(R.layout.view_no_data)
                        }
                        mRefresh.finishLoadMore() //刷新
                        mRefresh.finishRefresh()
                    }
                }

                override fun onError(e: Throwable?) {
                    super.onError(e)
                    if (view == null) return
                    // On a network error for page 1 the response cached by saveFenLei at mode 2 is
                    // shown instead. A failed later page keeps what is already shown.
                    if (pageIndex == 1) setData(AppCache.getFenLeiType(typeId, 2), 1)
                    else mRefresh.finishLoadMore(false)
                }
            })
    }

    // Wraps books as type-1 entries and, after every fifth book, inserts a type-2 ad entry if
    // AdManager2 returns one. For example, 12 books give up to 14 entries, with ads after the 5th
    // and 10th books. Counting restarts on each call, so on appended pages it begins at that
    // page's first book.
    fun getMultiEntityList(it: List<Books.Book>): List<MultiBooksEntity> {
        val list = mutableListOf<MultiBooksEntity>()
        for (i in it.indices) {
            val bean = MultiBooksEntity(1)
            bean.book = it[i]
            list.add(bean)
            if ((i + 1) % 5 == 0) { //添加广告
                // Throws if the fragment is not attached to an activity.
                AdManager2.popShuJiaCoverFeed(activity as Activity)?.let {
                    val adEntity = MultiBooksEntity(2)
                    adEntity.ad = it
                    adEntity.spanSize = 6
                    list.add(adEntity)
                }
            }
        }
        return list
    }

    // Fills header slots in order and stops at the end of books, so for 2 books the third slot
    // keeps whatever it showed before.
    fun setTopData(books: List<Books.Book>) {
        for (i in 0..2) {
            if (i >= books.size) return
            val d = books[i]
            when (i) {
                0 -> {
                    headView.findViewById<TextView>(R.id.title1).text = d.book_name
                    headView.findViewById<TextView>(R.id.author1).text = d.author_name
                    ImgLoader.loadBookCover(headView.findViewById(R.id.img1), d.book_cover)
                    headView.findViewById<RelativeLayout>(R.id.layout1).setOnClickListener { setClick(d) }
                }
                1 -> {
                    headView.findViewById<TextView>(R.id.title2).text = d.book_name
                    headView.findViewById<TextView>(R.id.author2).text = d.author_name
                    ImgLoader.loadBookCover(headView.findViewById(R.id.img2), d.book_cover)
                    headView.findViewById<RelativeLayout>(R.id.layout2).setOnClickListener { setClick(d) }
                }
                2 -> {
                    headView.findViewById<TextView>(R.id.title3).text = d.book_name
                    headView.findViewById<TextView>(R.id.author3).text = d.author_name
                    ImgLoader.loadBookCover(headView.findViewById(R.id.img3), d.book_cover)
                    headView.findViewById<RelativeLayout>(R.id.layout3).setOnClickListener { setClick(d) }
                }
            }
        }
    }

    private fun setData(response: BookTypeResp?, pageIndex: Int) {
        // Event 10 is logged here only for the first statistics id seen by this fragment.
        if(response?.result?.statistics_id != null && lastStatisticsId == null){//首次上报
            StatisticsUtils.StatLogger.log(
                EVENT = 10,
                statisticsId = response?.result?.statistics_id!!,
                bookId = typeId.toString()
            )
        }
        lastStatisticsId = response?.result?.statistics_id
        val list = response?.result?.book_list
        val size = list?.size ?: 0

        // Storing the list marks this type as loaded, so lazyLoad skips the fetch later; a null
        // list leaves no entry and allows a retry.
        if (list != null) rankView.loaderMap[typeId] = list
        if (pageIndex == 1) {
            // Saved so that onError can show this page when page 1 fails, by reading it back with
            // getFenLeiType(typeId, 2).
            AppCache.saveFenLei(response, typeId, 2)
            if (list != null) { //如果有数据才加头部
                zoneAdapter.removeAllHeaderView()
                zoneAdapter.addHeaderView(headView)
                // The cast requires the parsed book_list to be an ArrayList.
                dataList = list as ArrayList<Books.Book>
            }
            allMap.clear()
            mRefresh.finishRefresh() //刷新完成
            // Re-enables load-more after an earlier end of data, and the next line removes the
            // bottom-line footer that end added.
            mRefresh.setNoMoreData(false)
            zoneAdapter.removeAllFooterView()
            if (size == 0) {//没有数据
                zoneAdapter.replaceData(arrayListOf()) //删除本地数据
                zoneAdapter.setEmptyView(R.layout.view_no_data)
            }
            // The first up to three books, e.g. subList(0, 2) when only 2 arrived.
            val list2 = list?.subList(0, if (size < 3) size else 3)
            if (list2 != null) setTopData(list2)
            when (FunUtils.getString(R.string.rank_mode)) {
                "3" -> {//这种模式下隐藏头部
                    zoneAdapter.removeAllHeaderView()
                    if (list != null) zoneAdapter.replaceData(getMultiEntityList(list))
                }
                else -> {
                    // For 20 books the rows get books 3..19, which is 17 books plus up to 3 ads.
                    if (size > 3)
                        list?.subList(3, list.size)?.let {
                            zoneAdapter.replaceData(getMultiEntityList(it))
                        }

                }
            }
            // Reports what is visible right after page 1 is shown, without waiting for a scroll.
            uploadLog()
        } else {
            // An empty later page ends paging and adds the bottom-line footer.
            if (size > 0) {
                if (list != null) {
                    zoneAdapter.addData(getMultiEntityList(list))
                    dataList.addAll(list)
                }
                currentPage = pageIndex
                mRefresh.finishLoadMore() //刷新完成
            } else {
                mRefresh.finishLoadMoreWithNoMoreData() //刷新完成
                zoneAdapter.addFooterView(LayoutInflater.from(activity).inflate(R.layout.view_footer_bottomline, null))
            }
        }
    }

    // Tracks the tap under a gender- and title-specific label, then opens the book detail with the
    // statistics id of this tab taken from mDataList, not the id from the response.
    private fun setClick(book: Books.Book) {
        if (gender == 0) MainApplication.getInstance().trackEventWithValue(
            "排行-女生-${titleStr}书籍",
            "${book.book_name}-${book.book_id}"
        )
        else MainApplication.getInstance().trackEventWithValue(
            "排行-男生-${titleStr}书籍",
            "${book.book_name}-${book.book_id}"
        )
        BookDetailActivity.start(context as Activity, book.book_id, statisticsId)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }



}
