/*
 * Shows one category's paged book list inside a parent FenLeiView3, with pull-to-refresh,
 * load-more and logging of which rows were visible. lazyLoad reads the selected category from the
 * parent's mDataList and calls loadData(1) unless the parent's loaderMap already holds that
 * typeId. loadData fetches a page and hands it to setData. For page 1, setData replaces the
 * adapter content and also caches the response and resets dataList and allMap; for later pages it
 * appends. dataList, allMap and logPosition are passed to ScrollListenerUtils when scrolling stops
 * and after each first page.
 */
package com.zalratec.hailiangxs.page.main.fenlei

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Handler
import android.view.LayoutInflater
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.MainApplication
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.BookTypeResp
import com.zalratec.hailiangxs.bean.Books
import com.zalratec.hailiangxs.bean.CateRankResp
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
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.view_recyclerview.*

@SuppressLint("ValidFragment")
class FenLeiFragment3(val view: FenLeiView3) : LazyLoadFragment() {
    // Lateinit, so initView must assign it before loadData, setData or the listeners touch it.
    private lateinit var mZoneAdapter: MultiBooksAdapter
    private var typeId = 0
    private var logPosition = ""
    // Stays null until setData sees a response, and is overwritten on every setData, so a response
    // without a result sets it back to null.
    private var statistics_id: String?=null
    var selectPosition = 0
    private var gender = 0
    private var titleStr = ""

    // Last page shown, starting at 1; refresh resets it, and it advances only when a later page
    // actually returns books.
    private var currentPage = 1

    // Books handed to exposure logging. Page 1 replaces it with the response's book_list, and
    // later pages add their books to it.
    private var dataList = ArrayList<Books.Book>()
    // Passed to uploadLog alongside dataList and cleared on every first-page setData.
    private var allMap = HashMap<Int, Int>()

    override fun setContentView(): Int {
        return R.layout.view_recyclerview
    }

    override fun initView() {
        mRecyclerView.layoutManager = LinearLayoutManager(context)
        mZoneAdapter =
            MultiBooksAdapter(
                context,
                ArrayList(), 6
            )
        mZoneAdapter.bindToRecyclerView(mRecyclerView)
        mRefresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // For example, after page 2 is appended currentPage is 2, so this asks for page 3;
                // if page 3 fails, currentPage stays 2 and the next pull asks for page 3 again.
                loadData(currentPage +1)
            }
            override fun onRefresh(refreshLayout: RefreshLayout) {
                currentPage = 1
                loadData(currentPage)
            }
        })
        // Entries whose book is null are ignored, so only book rows open the detail screen.
        mZoneAdapter.setOnItemClickListener { adapter, view, position ->
            (adapter.getItem(position) as MultiBooksEntity).book?.let {
              setClick(it)
            }
        }

        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Logging happens only when scrolling stops, using the first and last visible
                // adapter positions, for example 3 and 8.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val exposureRangeArr = IntArray(2)
                    val layoutManager =
                        recyclerView.layoutManager as LinearLayoutManager
                    exposureRangeArr[0] = layoutManager.findFirstVisibleItemPosition()
                    exposureRangeArr[1] = layoutManager.findLastVisibleItemPosition()
                    ScrollListenerUtils().uploadLog(
                        exposureRangeArr,
                        dataList,
                        allMap,
                        logPosition
                    )
                }
            }
        })
    }

    override fun lazyLoad() {
        // A missing "position" argument falls back to the first category.
        selectPosition = arguments?.getInt("position") ?: 0
        gender = view.gender
        // Each cast assumes the parent's entry at selectPosition is a CateRankBean; any other type
        // throws ClassCastException.
        typeId = (view.mDataList[selectPosition] as CateRankResp.CateRankBean).type_id
        titleStr = (view.mDataList[selectPosition] as CateRankResp.CateRankBean).type_name
        logPosition = (view.mDataList[selectPosition] as CateRankResp.CateRankBean).statistics_id
        // setData stores each non-null book_list in loaderMap under typeId, so a category already
        // loaded once is not fetched again here.
        if (!view.loaderMap.containsKey(typeId))  {
            loadData(1)
        }
        // Logs only when an earlier setData in this fragment already stored an id.
        statistics_id?.let {
            StatisticsUtils.logEvent(10, it, typeId = typeId.toString())
        }
    }

    fun uploadeLog() {
        // Posting defers the measurement until after the current message, so the newly replaced
        // data can be laid out first. The range starts at 0 rather than at the first visible row;
        // for example, with last visible position 5, it logs 0..5.
        Handler().post {
            val exposureRangeArr = IntArray(2)
            val layoutManager = mRecyclerView.layoutManager as LinearLayoutManager
            exposureRangeArr[1] = layoutManager.findLastVisibleItemPosition()
            exposureRangeArr[0] = 0
            ScrollListenerUtils.getInstance().uploadLog(exposureRangeArr, dataList, allMap, logPosition)
        }
    }

    private fun loadData(page: Int) {
        (context as BaseActivity).showLoadingDialog()
        BookApiClient.getReleaseInstance()
            .getBookTypeList(typeId, page)
            .subscribe(object : LoggingSubscriber<BookTypeResp?>() {
                override fun onSuccess(t: BookTypeResp?) {
                    super.onSuccess(t)
                    // With a non-success code, page 1 clears headers and rows and shows the empty
                    // view. Any page then ends both refresh and load-more, and currentPage is left
                    // unchanged.
                    if (FunUtils.CodeChecker.isSuccess(t?.code)) {
                        setData(t,page)
                    } else {
                        if(page ==1){
                            mZoneAdapter.removeAllHeaderView()
                            mZoneAdapter.replaceData(ArrayList())
                            mZoneAdapter.setEmptyView(R.layout.view_no_data)
                        }
                        mRefresh.finishLoadMore()
                        mRefresh.finishRefresh()
                    }
                }

                override fun onError(throwable: Throwable?) {
                    super.onError(throwable)
                    // Returns early once the layout view is gone, so nothing touches a destroyed
                    // view.
                    if (mRefresh == null) return
                    // A network error on page 1 falls back to the cached response for this typeId;
                    // a null cache leads to the empty view. On later pages the current list is kept.
                    if (page == 1) {
                        // The cached response is the one saveFenLei stored for this typeId under
                        // key 2 on the last successful page 1.
                        setData(AppCache.getFenLeiType(typeId, 2),1)
                    } else {
                        mRefresh.finishLoadMore(false)
                    }
                }

                override fun onResult(success: Boolean, t: BookTypeResp?, throwable: Throwable?) {
                    // Dismisses the dialog that loadData opened.
                    super.onResult(success, t, throwable)
                    (context as? BaseActivity)?.dismissLoadingDialog()
                }
            })
    }

    private fun setData(data: BookTypeResp?,page: Int){
        if(statistics_id==null && data != null){
            val result=data.result
            if(result!=null){
                val statistics_id=result.statistics_id
                if(statistics_id!=null){
                    StatisticsUtils.logEvent(10, statistics_id, typeId = typeId.toString())
                }
            }
        }
        statistics_id = data?.result?.statistics_id

        val bookArray = data?.result?.book_list
        // Counts this page's books only, and a null list counts as 0.
        val totalCount = bookArray?.size ?: 0
        bookArray?.let {
            view.loaderMap[typeId] = it
        }
        if(page==1){
            // Only first-page responses are cached, and onError reads them back.
            AppCache.saveFenLei(data,typeId,2)
            bookArray?.let{ dataList = it as ArrayList<Books.Book> }
            allMap?.clear()

            mRefresh.finishRefresh()
            // Clears any earlier "no more data" state and the bottom-line footer so that load-more
            // works again after a refresh.
            mRefresh.setNoMoreData(false)
            mZoneAdapter.removeAllFooterView()
            // With zero books, the empty view is shown; if bookArray is a non-null empty list, the
            // replaceData below runs again with no rows.
            if(totalCount == 0){
                mZoneAdapter.replaceData(ArrayList())
                mZoneAdapter.setEmptyView(R.layout.view_no_data)
            }
            bookArray?.let {
                mZoneAdapter.replaceData(
                    getMultiEntityList(
                        it
                    )
                )
            }
            // Logs exposure for the freshly shown first page, since no scroll event has happened
            // yet.
            uploadeLog()
        }else{
            // A later page with books is added both to the adapter (with ads) and to dataList
            // (books only).
            if (totalCount > 0) {
                bookArray?.let {
                    mZoneAdapter.addData(
                        getMultiEntityList(
                            it
                        )
                    )
                    dataList.addAll(it)
                }
                currentPage = page
                mRefresh.finishLoadMore()
            } else {
                // An empty later page ends paging and adds the bottom-line footer; the next page-1
                // setData removes that footer.
                mRefresh.finishLoadMoreWithNoMoreData()
                val footView =
                    LayoutInflater.from(activity)
                        .inflate(R.layout.view_footer_bottomline, null)
                mZoneAdapter.addFooterView(footView)
            }
        }
    }

    // Builds type-1 book entries and may insert a type-2 feed ad after every fifth book. For
    // example, 12 books give ad slots after index 4 and 9, so 12 to 14 entries, depending on
    // whether popShuJiaCoverFeed returns an ad. Counting restarts at each call, so each page
    // places its own ads.
    fun getMultiEntityList(it: List<Books.Book>): List<MultiBooksEntity> {
        var mutableList = mutableListOf<MultiBooksEntity>()
        for ((index, r) in it.withIndex()) {
            mutableList.add(MultiBooksEntity(1).apply {
                book = r
            })
            // a feed ad follows every fifth book
            if((index+1)%5 ==0 ) {
                val ad1 = AdManager2.popShuJiaCoverFeed(activity as Activity)
                if (ad1 != null) {
                    val adEntity =
                        MultiBooksEntity(2).apply {
                            setFeedAd(ad1)
                            setAdType(6)
                        }
                    mutableList.add(adEntity)
                }
            }
        }
        return mutableList
    }

    private fun setClick(book: Books.Book){
        // gender 0 selects the 女生 event label, and every other value selects 男生; the value is
        // book_name joined to book_id with a dash.
        if (gender == 0) {
            MainApplication.getInstance().trackEventWithValue(
                "分类-女生-" + titleStr + "书籍",
                book.book_name + "-" + book.book_id
            )
        } else {
            MainApplication.getInstance().trackEventWithValue(
                "分类-男生-" + titleStr + "书籍",
                book.book_name + "-" + book.book_id
            )
        }
        // Passes logPosition along so the detail screen gets this category's statistics id.
        BookDetailActivity.start(context as Activity, book.book_id, logPosition)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
