/*
 * Shows a two-pane category browser: a left list of category titles for the boys' or girls' tab,
 * and a right, paged list of books for the chosen title with feed ads mixed in. Startup runs
 * onCreate first, which registers for events, inflates the layout and wires the listeners in
 * initView. initDatas then opens the tab stored in AppCache. getType gets that tab's titles from
 * memory, the network or the cache, selectBoy selects the first title, and loadData fetches pages
 * that setData either replaces or appends. The selection, category and paging fields are shared
 * state that these steps write and that the click handlers and analytics read.
 */
package com.zalratec.hailiangxs.page.main.fenlei

import android.app.Activity
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.gyf.immersionbar.ImmersionBar
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.MainApplication
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.BookTypeResp
import com.zalratec.hailiangxs.bean.Books
import com.zalratec.hailiangxs.bean.CateRankResp
import com.zalratec.hailiangxs.bean.FenLeiRefreshEvent
import com.zalratec.hailiangxs.commonViews.TitleView
import com.zalratec.hailiangxs.config.AdManager2
import com.zalratec.hailiangxs.config.AppCache
import com.zalratec.hailiangxs.net.LoggingSubscriber
import com.zalratec.hailiangxs.page.detail.BookDetailActivity
import com.zalratec.hailiangxs.page.fenlei.FenLeiActivity
import com.zalratec.hailiangxs.page.main.MultiBooksAdapter
import com.zalratec.hailiangxs.page.main.MultiBooksEntity
import com.zalratec.hailiangxs.page.main.view.ContentView
import com.zalratec.hailiangxs.utils.FunUtils
import com.zalratec.hailiangxs.utils.ScrollListenerUtils
import com.zalratec.hailiangxs.utils.StatisticsUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The host must be a BaseActivity because loading dialogs are shown through a cast of context, and
 * a host of another type throws there.
 */
class FenLeiView(val activity: Activity) : ContentView(activity) {


    /**
     * Book list adapter. It is lateinit, so nothing may touch it before initView runs from
     * onCreate.
     */
    private lateinit var mZoneAdapter: MultiBooksAdapter
    /**
     * Adapter position of the highlighted title row. convert() paints from it, and selectBoy
     * resets it to 0.
     */
    private var selPosition = 0
    /**
     * Category id sent with every book-list request and used as the cache key. It is read when a
     * request is built and again when its result is cached.
     */
    private var typeId = 0
    /**
     * Map handed to both scroll-log helpers. It is cleared each time a first page is applied, so
     * each new list starts with an empty map.
     */
    private var allMap = hashMapOf<Int, Int>()
    private val titleAdapter = TitleAdapter()
    /**
     * Title lists held in memory per tab. Once a list is non-empty, switching back to that tab
     * skips the network.
     */
    private var boyTitleList = listOf<CateRankResp.CateRankBean>()
    private var girlTitleList = listOf<CateRankResp.CateRankBean>()
    private var typeName = ""
    /**
     * 1 for the boys' tab and 0 for the girls' tab. getType sets it, and it picks which analytics
     * event names are used.
     */
    private var sexPos = 1
    /**
     * Last page that was successfully appended. Load-more asks for currentPage + 1, and only
     * setData advances it, so a failed page is requested again next time.
     */
    private var currentPage = 1
    /**
     * statistics_id of the selected title. It is passed on to detail pages and to scroll logging.
     */
    private var logPosition = ""

    /**
     * Resets the immersion bar for the host activity with dark status-bar icons and without
     * navigation-bar handling.
     */
    override fun initStatusBar() {
        ImmersionBar.with(context as Activity).reset().navigationBarEnable(false)
            .statusBarDarkFont(true).init()
    }

    private fun initView() {
        // Pads the top bar by the status bar height so the content sits below the status bar.
        findViewById<LinearLayout>(R.id.topLayout).setPadding(0, BarUtils.getStatusBarHeight(), 0, 0)
        val context = context
        // Created empty. All rows arrive later through setData.
        mZoneAdapter = MultiBooksAdapter(context, ArrayList<MultiBooksEntity>(), 7)

        // Tab taps go through getType, which also repaints the tab headers and reloads the
        // content.
        findViewById<LinearLayout>(R.id.layoutBoy).setOnClickListener {
            getType(1)
        }
        findViewById<LinearLayout>(R.id.layoutGirl).setOnClickListener {
            getType(0)
        }

        findViewById<RecyclerView>(R.id.mTitleRcView).layoutManager = LinearLayoutManager(context)
        titleAdapter.bindToRecyclerView(findViewById<RecyclerView>(R.id.mTitleRcView))
        titleAdapter.setOnItemClickListener { adapter, view, position ->
            val datas: MutableList<CateRankResp.CateRankBean> = adapter.getData() as MutableList<CateRankResp.CateRankBean>
            // Clear the old row before highlighting the new one. changeState(position, true)
            // overwrites selPosition, so reversing the two calls would lose the row that needs
            // clearing.
            changeState(selPosition, false)
            changeState(position, true)
            typeId = datas[position].type_id
            typeName = datas[position].type_name?:""
            logPosition = datas[position].statistics_id
            // Choosing a category always restarts at page 1, which replaces the whole book list.
            currentPage = 1
            loadData(currentPage)
            if (sexPos == 0) {
                MainApplication.getInstance().trackEventWithValue(
                    "分类-女生各分类点击",
                    datas?.get(position)?.type_name
                )
            } else {
                MainApplication.getInstance().trackEventWithValue(
                    "分类-男生各分类点击",
                    datas?.get(position)?.type_name
                )
            }
        }
        mZoneAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                view: View,
                position: Int
            ) {
                val multiEntity = adapter.getItem(position) as MultiBooksEntity
                val book = multiEntity.book
                // Ad rows carry no book and are ignored.
                book?: return
                if (sexPos == 0) {
                    MainApplication.getInstance()
                        .trackEventWithValue("分类-女生-$typeName-书籍", "${book.book_name}-${book.book_id}")
                } else {
                    MainApplication.getInstance()
                        .trackEventWithValue("分类-男生-$typeName-书籍", "${book.book_name}-${book.book_id}")
                }
                // Passes the current category's statistics id to the detail page.
                BookDetailActivity.start(this@FenLeiView.context as Activity, book.book_id ,logPosition)
            }

        })


        findViewById<RecyclerView>(R.id.rvZone).layoutManager = LinearLayoutManager(context)
        mZoneAdapter.bindToRecyclerView(findViewById<RecyclerView>(R.id.rvZone))

        // Pull-to-refresh reloads page 1. currentPage is reset here because setData leaves it
        // unchanged on a first page.
        findViewById<SmartRefreshLayout>(R.id.mZoneRll)?.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                currentPage = 1
                loadData(currentPage)
            }
        })
        // Asks for the page after currentPage without changing it. setData moves currentPage
        // forward only when that page brings books. For example, with currentPage 2 it requests 3:
        // ten books make it 3, while a failure leaves it at 2.
        findViewById<SmartRefreshLayout>(R.id.mZoneRll)?.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadData(currentPage + 1)
            }
        })
    }

    /**
     * Pairs with the register call in onCreate. Without it, EventBus would keep a reference to
     * this view.
     */
    override fun onDestory() {
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refresh(event: FenLeiRefreshEvent) {
        // autoRefresh plays the pull animation and fires the OnRefreshListener from initView,
        // which reloads page 1 of the current category.
        findViewById<SmartRefreshLayout>(R.id.mZoneRll).autoRefresh()
        LogUtils.e("========>>> 分类免广告")
    }

    override fun onCreate() {
        EventBus.getDefault().register(this)
        // Inflates into this view, so every findViewById afterwards searches the activity_fenlei
        // layout.
        LayoutInflater.from(context).inflate(R.layout.activity_fenlei, this, true)
        // Only when the host is a FenLeiActivity does the title bar get a back arrow that finishes
        // the activity.
        if (activity is FenLeiActivity) {

            findViewById<TitleView>(R.id.title_bar).setLeftSrc(R.drawable.ic_title_left)
            findViewById<TitleView>(R.id.title_bar).setOnClickLeftListener(object : TitleView.OnClickLeftListener {
                override fun onClick() {
                    activity.finish()
                }

            })

        }
        // initView must run before initDatas, because getType and loadData use the adapters and
        // listeners it sets up.
        initView()
    }

    override fun initDatas() {
        // Starts on the tab stored in AppCache. Any value other than 1 opens the girls' tab.
        getType(AppCache.getCateSex())

    }

    /**
     * Requests one page of books for the current typeId and hands the result to setData. The
     * loading dialog is closed in onResult rather than in onSuccess or onError.
     */
    private fun loadData(pageIndex: Int) {
        (context as BaseActivity).showLoadingDialog()
        BookApiClient.getReleaseInstance()
            .getBookTypeList(typeId, pageIndex)
            .subscribe(object : LoggingSubscriber<BookTypeResp>() {
                override fun onSuccess(resp: BookTypeResp?) {
                    super.onSuccess(resp)
                    setData(resp, pageIndex, false)
                    // Impressions are reported only for network results that carry a statistics
                    // id, with the category id sent as et_position.
                    val statisticsId = resp?.result?.statistics_id
                    statisticsId?.let {
                        StatisticsUtils.AdStatReporter.showList(
                            10,
                            statisticsId,
                            et_position = typeId.toString()
                        )
                    }

                }

                override fun onError(error: Throwable?) {
                    super.onError(error)
                    // When a first page fails, the cached first page for typeId is shown. A failed
                    // load-more leaves the list and currentPage as they are.
                    if (pageIndex == 1) setData(AppCache.getFenLeiType(typeId, 1), pageIndex, true)
                    findViewById<SmartRefreshLayout>(R.id.mZoneRll).finishLoadMore()
                    findViewById<SmartRefreshLayout>(R.id.mZoneRll).finishRefresh()
                }

                override fun onResult(success: Boolean, resp: BookTypeResp?, error: Throwable?) {
                    super.onResult(success, resp, error)
                    (context as BaseActivity).dismissLoadingDialog()
                }
            })
    }

    /**
     * Switches tabs. It repaints the two tab headers, records the change, then takes the tab's
     * titles from memory if present, otherwise from the network, falling back to the cache on
     * error.
     */
    private fun getType(sex: Int) {
        if (sex == 1) {
            sexPos = 1
            findViewById<TextView>(R.id.tvBoy).setTextColor(resources.getColor(R.color.colorPrimary))
            findViewById<TextView>(R.id.tagBoy).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvGirl).setTextColor(resources.getColor(R.color._333333))
            findViewById<TextView>(R.id.tagGirl).visibility = View.GONE
            MainApplication.getInstance().trackEventWithValue("分类页", "男生分类")
        } else {
            sexPos = 0
            findViewById<TextView>(R.id.tvGirl).setTextColor(resources.getColor(R.color.colorPrimary))
            findViewById<TextView>(R.id.tagGirl).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvBoy).setTextColor(resources.getColor(R.color._333333))
            findViewById<TextView>(R.id.tagBoy).visibility = View.GONE
            MainApplication.getInstance().trackEventWithValue("分类页", "女生分类")
        }
        // A tab whose titles are already in memory goes straight to selectBoy, with no request and
        // no loading dialog.
        if (sex == 0 && !girlTitleList.isEmpty()) {
            selectBoy(false)
            return
        }
        if (sex == 1 && !boyTitleList.isEmpty()) {
            selectBoy(true)
            return
        }
        (context as BaseActivity).showLoadingDialog()
        BookApiClient.getReleaseInstance()
            .getTypeList(1, sex)
            .subscribe(object : LoggingSubscriber<CateRankResp>() {
                override fun onSuccess(resp: CateRankResp?) {
                    super.onSuccess(resp)
                    // A fresh title list is cached before it is used, so a later failed request
                    // can fall back to it.
                    AppCache.saveFenLeiTitle(resp, sex, 1)
                    setTitleData(resp, sex)
                }

                override fun onError(error: Throwable?) {
                    super.onError(error)
                    // On failure the cached titles are shown if there are any. With no cache, the
                    // title list stays as it was.
                    val resp = AppCache.getFenLeiTitle(sex, 1)
                    resp?.let {
                        setTitleData(it, sex)
                    }
                }

                override fun onResult(success: Boolean, resp: CateRankResp?, error: Throwable?) {
                    super.onResult(success, resp, error)
                    (this@FenLeiView.context as BaseActivity).dismissLoadingDialog()
                }

            })

    }

    /**
     * Ignores responses with no result, so a failed or empty response leaves the in-memory lists
     * untouched.
     */
    private fun setTitleData(resp: CateRankResp?, sex: Int) {
        if (resp?.result != null) {
            if (sex != 1) {   // as getType: any sex but 1 (also the unset -1) is the girls' tab
                girlTitleList = resp?.result!!
                selectBoy(false)
            } else {
                boyTitleList = resp?.result!!
                selectBoy(true)
            }
        }
    }

    /**
     * Highlights or clears one category row. selPosition is updated whenever a row is being
     * selected. If a row is off screen or unbound, the casts throw, the exception is swallowed and
     * its views stay as they are. convert() then repaints the row from selPosition when it is bound
     * again.
     */
    private fun changeState(position: Int, sel: Boolean) {
        if (sel) selPosition = position
        try {
            var tagView = titleAdapter.getViewByPosition(position, R.id.titleTag) as TextView
            var titleView = titleAdapter.getViewByPosition(position, R.id.titleTv) as TextView
            if (sel) {
                tagView?.setBackgroundResource(R.color.colorPrimary)
                titleView?.setBackgroundResource(R.color.white)
                titleView?.setTextColor(resources.getColor(R.color.colorPrimary))
                selPosition = position
            } else {
                tagView?.setBackgroundResource(R.color.transparent)
                titleView?.setBackgroundResource(R.color._EEEEEE)
                titleView?.setTextColor(resources.getColor(R.color._333333))
            }
        } catch (e: Exception) {

        }
    }

    /**
     * Paints each title row from selPosition rather than from the row's own state. This keeps
     * recycled rows, and rows rebound after replaceData, showing the right highlight.
     */
    inner class TitleAdapter : BaseQuickAdapter<CateRankResp.CateRankBean, BaseViewHolder>(R.layout.item_rank_title) {

        override fun convert(helper: BaseViewHolder, item: CateRankResp.CateRankBean) {
            val position = helper.layoutPosition
            helper.setText(R.id.titleTv, item.type_name)
            val titleTv: TextView = helper.getView(R.id.titleTv)
            val tagView: TextView = helper.getView(R.id.titleTag)
            if (position == selPosition) {
                titleTv.setTextColor(resources.getColor(R.color.colorPrimary))
                titleTv.setBackgroundResource(R.color.white)
                tagView.setBackgroundResource(R.color.colorPrimary)
            } else {
                titleTv.setTextColor(resources.getColor(R.color._333333))
                titleTv.setBackgroundResource(R.color._EEEEEE)
                tagView.setBackgroundResource(R.color.transparent)
            }
        }
    }

    /**
     * Selects row 0 of the given tab and loads page 1 of that category. If that tab's list is
     * still empty, the title list and typeId stay as they were, so the previous category is
     * reloaded.
     */
    private fun selectBoy(isBoy: Boolean) {
        // Clears the old highlight and sets selPosition to 0 before replaceData, so the rows that
        // convert() rebinds show row 0 as selected.
        changeState(selPosition, false)
        changeState(0, true)
        if (!isBoy && !girlTitleList.isEmpty()) {
            titleAdapter.replaceData(girlTitleList)
            typeId = girlTitleList[0].type_id
            typeName = girlTitleList[0].type_name?:""
            logPosition = girlTitleList[0].statistics_id
        }
        if (isBoy && !boyTitleList.isEmpty()) {
            titleAdapter.replaceData(boyTitleList)
            typeId = boyTitleList[0].type_id
            typeName= boyTitleList[0].type_name?:""
            logPosition = boyTitleList[0].statistics_id
        }
        currentPage =1
        loadData(currentPage)
        if (sexPos == 0) {
            MainApplication.getInstance().trackEventWithValue("分类页", "分类-女生各分类点击")
            // Reads the entry at selPosition, which changeState(0, true) sets to 0, when the list
            // has one.
            MainApplication.getInstance()
                .trackEventWithValue("分类-女生各分类点击", girlTitleList.getOrNull(selPosition)?.type_name)
        } else {
            MainApplication.getInstance().trackEventWithValue("分类页", "分类-男生各分类点击")
            MainApplication.getInstance()
                .trackEventWithValue("分类-男生各分类点击", boyTitleList.getOrNull(selPosition)?.type_name)
        }
        // Each call builds a new ScrollListenerUtils and hands it the current book rows, allMap
        // and the current logPosition.
        ScrollListenerUtils().scrollMultiListener(
            findViewById<RecyclerView>(R.id.rvZone)!!,
            mZoneAdapter.data,
            allMap, logPosition
        )
    }

    /**
     * The list changes only when the response code passes the check, and a null response fails it;
     * a failed one just stops the refresh and load-more indicators.
     * isCache stops cached data from being saved again or reported as fresh impressions.
     */
    private fun setData(resp: BookTypeResp?, pageIndex: Int, isCache: Boolean) {
        if (FunUtils.CodeChecker.isSuccess(resp?.code)) {
            if (pageIndex == 1) {
                // A first page starts a fresh list: the logging map is cleared and the end-of-list
                // footer is removed.
                allMap.clear()
                mZoneAdapter.removeAllFooterView()
                if (resp?.result?.book_list?.isNotEmpty() == true) {
                    resp?.result?.book_list?.let {
                        val list = getMultiEntityList(it)
                        mZoneAdapter.replaceData(list)
                        // Jumps to the top so a new category is not shown at the old scroll
                        // offset.
                        findViewById<RecyclerView>(R.id.rvZone).scrollToPosition(0)
                        if (!isCache) {
                            AppCache.saveFenLei(resp, typeId, 1)
                            // Posted so the upload runs after the current message, once the
                            // RecyclerView has had a chance to lay out the new rows.
                            Handler().post(Runnable {
                                ScrollListenerUtils.getInstance().uploadMultiLog(
                                    findViewById<RecyclerView>(
                                        R.id.rvZone
                                    )!!, list, allMap, logPosition
                                )
                            })
                        }
                    }
                } else {
                    // Handles an empty or missing book list. An empty list clears the old books,
                    // while a null list leaves them on screen.
                    resp?.result?.book_list?.let {
                        mZoneAdapter.replaceData(getMultiEntityList(it))
                    }
                }
                findViewById<SmartRefreshLayout>(R.id.mZoneRll).finishRefresh()
                // Re-enables load-more, which a previous empty page may have switched off.
                findViewById<SmartRefreshLayout>(R.id.mZoneRll).setNoMoreData(false)
            } else {
                // A later page that has books is appended, and one with none ends paging.
                if ((resp?.result?.book_list?.size ?: 0) > 0) {

                    resp?.result?.book_list?.let {
                        mZoneAdapter.addData(getMultiEntityList(it))
                    }
                    // currentPage moves only here, once the page has actually been added.
                    currentPage = pageIndex
                    findViewById<SmartRefreshLayout>(R.id.mZoneRll).finishLoadMore()
                } else {
                    // Stops further load-more and adds the bottom-line footer. The next first page
                    // undoes both.
                    findViewById<SmartRefreshLayout>(R.id.mZoneRll).finishLoadMoreWithNoMoreData()
                    val footView =
                        LayoutInflater.from(context)
                            .inflate(R.layout.view_footer_bottomline, null)
                    mZoneAdapter.addFooterView(footView)
                }
            }
        } else {
            findViewById<SmartRefreshLayout>(R.id.mZoneRll).finishLoadMore()
            findViewById<SmartRefreshLayout>(R.id.mZoneRll).finishRefresh()
        }
    }

    /**
     * Wraps each book as a type-1 row and may add a type-2 ad row after every fifth book. For
     * example, 12 books give up to 14 rows, with ads after the 5th and 10th, while 4 books give 4
     * rows. The count restarts for each page.
     */
    fun getMultiEntityList(it: List<Books.Book>): MutableList<MultiBooksEntity> {
        var list = mutableListOf<MultiBooksEntity>()
        val size = it.size
        for (i in 0 until size) {
            val multiDataEntity = MultiBooksEntity(1)
            multiDataEntity.book = it[i]
            list.add(multiDataEntity)
            // after every fifth book, insert a feed ad if one is available
            if ((i + 1) % 5 == 0) {
                // When popShuJiaListFeed returns null, no ad row is added for that slot.
                val ad = AdManager2.popShuJiaListFeed(context as Activity)
                if (ad != null) {
                    val multiDataEntity = MultiBooksEntity(2)
                    multiDataEntity.ad = ad
                    multiDataEntity.setAdFrom(7)
                    list.add(multiDataEntity)
                }
            }
        }
        return list
    }

    /**
     * Nothing happens on show or dismiss. Loading is driven by initDatas, tab taps, title taps and
     * refresh events.
     */
    override fun onShow() {
    }

    override fun getPageName(): String {
    return "分类页"
    }

    override fun onDismiss() {
    }
}
