/*
 * Shows one channel of the ShuCheng page as a single 12-column grid built from a flat list of
 * ShuChengResultEntity rows. getShuChengList fetches the channel's modules, or falls back to
 * AppCache when the request fails. setData, addTitle and replaceBook then turn each module into
 * title, composite and book rows, and record where each module's books start in startPosMap.
 * EventBus events later swap a module's books in place through changeBookList, replaceBook and
 * addData, or reload the channel. A type-31 module turns on load-more, and getVipFreeList then
 * appends further pages. initView must run before any response arrives, since setData uses
 * mAdapter and mRefresh, and lazyLoad's EventBus registration is undone in stopLoad.
 */
package com.zalratec.hailiangxs.page.main.shucheng

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.MainApplication
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.Books
import com.zalratec.hailiangxs.bean.ChangeBlockEvent
import com.zalratec.hailiangxs.bean.ChangeBookEvent
import com.zalratec.hailiangxs.bean.ChangeKillTimeWithShuChengEvent
import com.zalratec.hailiangxs.bean.MultiBooksResp
import com.zalratec.hailiangxs.bean.ShuChengResp
import com.zalratec.hailiangxs.bean.ShuChengResult
import com.zalratec.hailiangxs.bean.SrollUploadEvent
import com.zalratec.hailiangxs.bean.UpdateTabEvent
import com.zalratec.hailiangxs.bean.VipFreeResp
import com.zalratec.hailiangxs.config.AppCache
import com.zalratec.hailiangxs.net.LoggingSubscriber
import com.zalratec.hailiangxs.page.detail.BookDetailActivity
import com.zalratec.hailiangxs.page.main.view.LazyLoadFragment
import com.zalratec.hailiangxs.utils.FunUtils
import com.zalratec.hailiangxs.utils.ScrollListenerUtils
import com.zalratec.hailiangxs.utils.StatisticsUtils
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.view_sex.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import kotlin.math.min

/**
 * The fragment takes the shared ShuChengView through its constructor, which is why lint's
 * ValidFragment check is suppressed. From that view it reads the channel list, the per-channel
 * module cache loaderMap and the isScroller flag.
 */
@SuppressLint("ValidFragment")
class ShuChengFragment(val scView: ShuChengView) : LazyLoadFragment() {

    /**
     * The row list shown by the grid; the same instance is handed to ShuChengAdapter, and every
     * builder below appends to it or overwrites entries by index.
     */
    private val resultList = ArrayList<ShuChengResultEntity>()
    /**
     * Indices in resultList that the current in-place swap overwrote; replaceBook turns them into
     * one statistics upload after the swap.
     */
    private val changeList = ArrayList<Int>()
    /**
     * Maps a module's typeId to the index of the row just before its first book. If resultList has
     * 5 rows when a module's books are added, the value is 4 and book i lives at 4 + i + 1.
     */
    private var startPosMap = HashMap<Int, Int>()

    /**
     * Per typeId, how many swaps have succeeded, starting from 1; changeBookList reads and
     * increments it.
     */
    private var pageIndexMap = HashMap<Int, Int>()
    /**
     * Per typeId, how many books a swap request asks for; replaceBook and the type-8 branch of
     * setData fill it.
     */
    private var pageCountMap = HashMap<Int, Int>()

    private var mAdapter: ShuChengAdapter? = null

    /**
     * Maps module type 26 or 27 to the type_id of its first block, so that after a block switch
     * the books are still found under the startPosMap entry recorded for that first block.
     */
    private var titleFirstId = HashMap<Int, Int>()
    /**
     * Passed to ScrollListenerUtils.uploadMultiLog together with resultList, and cleared whenever
     * new data arrives.
     */
    private var allMap = HashMap<Int, Int>()
    private var lastAddTabList = ArrayList<ShuChengResultEntity>()


    /**
     * Registers for EventBus, picks the channel from the "position" argument and fetches it only
     * if loaderMap has no module list cached for that channel id.
     */
    override fun lazyLoad() {
        EventBus.getDefault().register(this)
        // Without arguments the first channel is used; the position must be a valid index into
        // mSCChannelDataList.
        val type = if (arguments == null) 0 else arguments!!.getInt("position")
        if (scView.mSCChannelDataList.isNotEmpty()) {
            channel_id = scView.mSCChannelDataList[type].channel_id
            channelName = scView.mSCChannelDataList[type].channel_name ?: ""
            statisticsId = scView.mSCChannelDataList[type].statistics_id
            // loaderMap is filled by setData and emptied by the UpdateTabEvent handler, so a
            // non-empty entry here skips the network request.
            val list = scView.loaderMap[channel_id] ?: ArrayList()
            if (list.isEmpty()) {
                getShuChengList()
            }
            MainApplication.getInstance().trackEventWithValue("书城-频道", channelName)
        }
        // The scroll listener is attached 100 ms later through a Handler on the calling thread's
        // looper.
        Handler().postDelayed({
            mRecyclerView.addOnScrollListener(object :
                RecyclerView.OnScrollListener() {
                // isScroller stays true for any state change other than idle; on idle, exposure
                // logs are uploaded for the rows then visible.
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    scView.isScroller = true
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        scView.isScroller = false
                        ScrollListenerUtils().uploadMultiLog(recyclerView, resultList, allMap, statisticsId)
                    }
                }

                // The back-to-top button shows once the first visible adapter position is 2 or
                // more, so it stays hidden for the first two rows.
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    val layoutManager = recyclerView.layoutManager as GridLayoutManager
                    val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
                    if (firstVisibleItem > 1) {
                        mTop.visibility = View.VISIBLE//显示置顶按钮
                    } else {
                        mTop.visibility = View.GONE
                    }
                }
            })
        }, 100)

    }

    /**
     * The layout supplies mRecyclerView, mRefresh and mTop through the synthetic import.
     */
    override fun setContentView(): Int {
        return R.layout.view_sex
    }


    override fun initView() {
        mRecyclerView.isNestedScrollingEnabled = true
        // With 12 spans, the lookup below sets row widths: span 4 fits three items per line, 3
        // fits four, 6 fits two and 12 fills a line. For example, the eight itemTypeBookSmall rows
        // of a type-7 module fill two lines of four.
        val gridLayoutManager = GridLayoutManager(context, 12)
        mRecyclerView.layoutManager = gridLayoutManager
        mAdapter =
                ShuChengAdapter(
                    this,
                    resultList
                )
        // Binds the adapter to the RecyclerView so that its header, footer and empty views are
        // placed in this list.
        mAdapter?.bindToRecyclerView(mRecyclerView)
        mAdapter?.setSpanSizeLookup { gridLayoutManager1: GridLayoutManager, position: Int ->
            val t = resultList[position].itemType
            when {
                t == ShuChengResultEntity.itemTypeBookInfo3 -> 4
                t == ShuChengResultEntity.itemTypeBookSmall || t == ShuChengResultEntity.itemTypeBookInfo4Top -> 3
                t == ShuChengResultEntity.itemTypeBookInfo4 || t == ShuChengResultEntity.itemTypeBookTop -> 6
                else -> 12
            }
        }

        mRefresh.setOnRefreshLoadMoreListener(object :
            OnRefreshLoadMoreListener {
            // Load-more handler: fetches the next VIP-free page. The store's answer holds page 1,
            // so pn is incremented first and the first call requests page 2.
            override fun onLoadMore(refreshLayout: RefreshLayout) {

                getVipFreeList(++pn)

            }

            // Pull-to-refresh handler: reloads the whole channel, and the VIP-free paging from its first page.
            override fun onRefresh(refreshLayout: RefreshLayout) {
                pn = 1
                // Removes the bottom-line footer that setVipFreeData adds when paging runs dry, so
                // a reload does not keep it.
                mAdapter?.removeAllFooterView()
                getShuChengList()
            }
        })
        // Load-more stays off until setData finds a type-31 module.
        mRefresh.setEnableLoadMore(false)
        mTop.setOnClickListener {
            // Scrolls back to the first row, then records a tracking event.
            mRecyclerView.smoothScrollToPosition(0)
            MainApplication.getInstance().trackEventWithValue("书城页", "返回顶部")
        }
        mAdapter?.let {
            // Only rows that carry a bookItem react to taps. The detail page gets the channel's
            // statisticsId followed by the row's own statisticsId, so "ch" plus "m3" becomes
            // "chm3".
            it.setOnItemClickListener { adapter, view, position ->
                val entity = adapter.getItem(position) as ShuChengResultEntity
                val book = entity.bookItem
                if (null != book) {
                    val book_id = book.book_id
                    BookDetailActivity.start(activity as Activity, book_id, statisticsId + entity.statisticsId)
                    MainApplication.getInstance().trackEventWithValue(
                        "书城-频道-栏目各书final 籍点击",
                        channelName + "-" + entity.content + "-" + entity.bookItem?.book_name + "-" + book_id
                    )

                    MainApplication.getInstance()
                        .trackEventWithValue("书城-频道-各栏目点击", "$channelName-" + entity.content)

                }
            }
        }
    }

    /**
     * Tells the shared view to dismiss whenever this fragment stops.
     */
    override fun onStop() {
        super.onStop()
        scView.onDismiss()
    }

    /**
     * Current channel id; it is the key for loaderMap and AppCache and the argument of the list
     * request, and UpdateTabEvent replaces it.
     */
    var channel_id = 0

    /**
     * Set by setData from the last book-list module it handles: true if that module is type 31.
     * When true, setData adds no bottom-line footer. setData does not reset it first, so a list
     * with no book-list modules keeps the previous value.
     */
    var isVipFree = false
    /**
     * rel_id of the first block of the type-31 module; it is the id that getVipFreeList pages
     * through.
     */
    var mTypeId = 0

    var channelName = ""
    var statisticsId = ""

    /**
     * Current VIP-free page; onRefresh sets it back to 1 and onLoadMore increments it before each
     * request.
     */
    var pn = 1


    /**
     * Appends a bottom-line row, but only when at least one row exists.
     */
    private fun addFooter() {
        if (resultList.isNotEmpty()) {
            val entity = ShuChengResultEntity(ShuChengResultEntity.itemTypeFooterBottomLine)
            resultList.add(entity)
        }
    }

    /**
     * Requests page plng of the VIP-free list for mTypeId, 10 books per page, while a loading
     * dialog is shown. On success the page is handed to setVipFreeData. onResult closes both
     * refresh states and the dialog.
     */
    private fun getVipFreeList(plng: Int) {
        activity?.let { (it as BaseActivity).showLoadingDialog() }
        BookApiClient.getReleaseInstance().getVipFreeList(mTypeId, plng, 10)
            .subscribe(object : LoggingSubscriber<VipFreeResp>() {
                override fun onSuccess(result: VipFreeResp) {
                    allMap.clear()
                    mRefresh.finishRefresh()
                    mRefresh.finishLoadMore()
                    // A null result counts as an empty page, which setVipFreeData treats as the
                    // end of the list.
                    var list = result.result
                    if (list == null) {
                        list = ArrayList()
                    }
                    setVipFreeData(list)
                }

                override fun onResult(success: Boolean, result: VipFreeResp?, error: Throwable?) {
                    super.onResult(success, result, error)
                    // The view may no longer exist when the response arrives, so the refresh
                    // layout is checked before use.
                    if (mRefresh != null) {
                        mRefresh.finishRefresh()
                        mRefresh.finishLoadMore()
                    }

                    activity?.let { (it as BaseActivity).dismissLoadingDialog() }
                }
            })
    }

    /**
     * An empty page marks the list as complete, adds the bottom-line footer view and turns off
     * adapter load-more. A non-empty page appends one full-width itemTypeBookInfo row per book and
     * rebinds the list.
     */
    private fun setVipFreeData(list: List<Books.Book>) {
        allMap.clear()
        if (list.isEmpty()) {
            mRefresh.finishLoadMoreWithNoMoreData()
            val inflate = LayoutInflater.from(activity).inflate(R.layout.view_footer_bottomline, null)
            mAdapter?.addFooterView(inflate)
            mAdapter?.setEnableLoadMore(false)
        } else {
            val size = list.size
            for (i in 0 until size) {
                val entity = ShuChengResultEntity(ShuChengResultEntity.itemTypeBookInfo)
                entity.needUploadClick = false
                // The position restarts at 0 on every page, so the first book of page 3 also gets
                // bookPosition 0.
                entity.bookPosition = i
                entity.bookItem = list[i]
                // Fixed at 31 here, whereas replaceBook's type-31 branch stores the module's
                // typeId instead.
                entity.numType = 31
                entity.content = ""
                entity.typeMode = 0
                entity.statisticsId = statisticsId
                resultList.add(entity)
            }
            mAdapter?.replaceData(resultList)
        }
    }

    /**
     * Rebuilds resultList from scratch for one channel. Each module either becomes composite rows
     * and continues the loop, or falls through the when into the book-list path at the bottom. An
     * empty list shows the no-data view and returns before the footer and the exposure upload.
     */
    @SuppressLint("CheckResult")
    private fun setData(list: List<ShuChengResult>) {
        allMap.clear()
        resultList.clear()
        if (list.isEmpty()) {
            mAdapter?.replaceData(resultList)
            mAdapter?.setEmptyView(
                LayoutInflater.from(
                    context
                )
                    .inflate(R.layout.view_no_data, null)
            )
            return
        } else {
            // Caches the module list so lazyLoad can skip the fetch for this channel.
            scView.loaderMap[channel_id] = list
            mAdapter?.setCanLoad()
            loop@ for (shuChengResult in list) {
                val moduleName = shuChengResult.module_name
                val type = shuChengResult.type
                val numType = shuChengResult.num_type
                val block = shuChengResult.block
                val statisticsId = shuChengResult.statistics_id
                // A module whose block list exists but is empty produces no rows; a null block
                // goes on with typeId 0.
                if (block != null && block.isEmpty()) {
                    continue
                }
                var typeId = 0
                if (block != null) {
                    // The first block's type_id keys startPosMap and pageCountMap and becomes the
                    // type_id sent by swap requests.
                    typeId = block[0]?.type_id ?: 0
                }
                // Runs once for every module that passes the empty-block check, keeping auto
                // load-more off.
                mRefresh.setEnableAutoLoadMore(false)
                // Type 18 becomes one itemTypeVip row and is handled before the when.
                if (type == 18) {
                    val entity = ShuChengResultEntity(ShuChengResultEntity.itemTypeVip)
                    entity.content = moduleName
                    entity.blockList = block
                    entity.statisticsId = statisticsId
                    entity.numType = typeId
                    entity.rightType = type
                    resultList.add(entity)
                    continue
                }
                // Types 1, 2, 3, 8, 12, 16, 28, 29 and 30 put the whole block list into one
                // composite row. Types 13 and 14 add one row per item. All of these continue the
                // loop, and any unknown type is skipped without rows.
                when (type) {
                    1 -> {
                        val entity = ShuChengResultEntity(ShuChengResultEntity.itemTypeBanner)
                        entity.content = moduleName
                        entity.blockList = block
                        entity.statisticsId = statisticsId
                        entity.numType = typeId
                        entity.rightType = type
                        resultList.add(entity)
                        continue@loop
                    }
                    2 -> {
                        val entity =
                            ShuChengResultEntity(ShuChengResultEntity.itemTypeBookInfoCommend3)
                        entity.content = moduleName
                        entity.blockList = block
                        entity.statisticsId = statisticsId
                        entity.numType = typeId
                        entity.rightType = type
                        resultList.add(entity)
                        continue@loop
                    }
                    3 -> {
                        val entity =
                            ShuChengResultEntity(ShuChengResultEntity.itemTypeRank)
                        entity.content = moduleName
                        entity.blockList = block
                        entity.statisticsId = statisticsId
                        entity.numType = typeId
                        entity.rightType = type
                        resultList.add(entity)
                        continue@loop
                    }
                    // book list modules, handled after the when
                    4, 5, 6, 7, 9, 10, 11, 15, 25, 31 -> {
                    }
                    // Type 8 keeps its books inside one composite row, so a swap of 8 books is
                    // refreshed in that row's commendAdapter rather than in resultList.
                    8 -> {
                        addTitle(shuChengResult, typeId, type)
                        val entity = ShuChengResultEntity(ShuChengResultEntity.itemTypeCommendList)
                        entity.content = moduleName
                        entity.blockList = block
                        entity.statisticsId = statisticsId
                        entity.rightType = type
                        entity.typeMode = numType
                        resultList.add(entity)
                        pageCountMap[typeId] = 8
                        continue@loop
                    }
                    12 -> {
                        val entity = ShuChengResultEntity(ShuChengResultEntity.itemTypeEditor)
                        entity.scResult = shuChengResult
                        entity.content = moduleName
                        entity.blockList = block
                        entity.numType = typeId
                        entity.rightType = type
                        entity.statisticsId = statisticsId
                        entity.typeMode = numType
                        resultList.add(entity)
                        continue@loop
                    }
                    // Type 13 adds a title and then one itemTypeLike row per block, not per book.
                    13 -> {
                        addTitle(shuChengResult, typeId, type)
                        val bookList = shuChengResult.block
                        val size = if (bookList == null) 0 else bookList.size
                        for (i in 0 until size) {
                            val bookEntity = ShuChengResultEntity(ShuChengResultEntity.itemTypeLike)
                            bookEntity.content = moduleName
                            bookEntity.blockItem = bookList?.get(i)
                            bookEntity.statisticsId = statisticsId
                            bookEntity.numType = typeId
                            bookEntity.rightType = type
                            resultList.add(bookEntity)
                        }
                        continue@loop
                    }
                    // Type 14 builds its own title, then each book of the first block as
                    // three-per-line rows, then a More row. No startPosMap entry is recorded for
                    // it, so its books cannot be swapped in place.
                    14 -> {
                        val item = ShuChengResultEntity(ShuChengResultEntity.itemTypeTitleCommend)
                        item.content = moduleName
                        resultList.add(item)

                        // Only the first block's books are used; a null block or null book list
                        // adds no book rows.
                        val list1 = if (block == null) null else block[0]?.book_list
                        val size = if (list1 == null) 0 else list1.size
                        for (i in 0 until size) {
                            val entity = ShuChengResultEntity(ShuChengResultEntity.itemTypeBookInfo3)
                            entity.bookItem = list1!![i]
                            entity.statisticsId = statisticsId
                            entity.content = moduleName
                            entity.typeMode = numType
                            resultList.add(entity)
                        }
                        val entity = ShuChengResultEntity(ShuChengResultEntity.itemTypeMore)
                        entity.numType = typeId
                        entity.statisticsId = statisticsId
                        entity.content = moduleName
                        entity.rightType = type
                        resultList.add(entity)
                        continue@loop
                    }
                    16 -> {
                        val entity = ShuChengResultEntity(ShuChengResultEntity.itemTypeMore)
                        entity.content = moduleName
                        entity.blockList = block
                        entity.statisticsId = statisticsId
                        entity.numType = typeId
                        entity.rightType = type
                        resultList.add(entity)
                        continue@loop
                    }
                    // Types 26 and 27 add a title, then a tab row holding all blocks, then the
                    // first block's books. replaceBook records the tab row's index in startPosMap
                    // under typeId, which equals the titleFirstId value stored here, so later
                    // block switches find the same start.
                    26, 27 -> {
                        addTitle(shuChengResult, typeId, type)
                        val entity = ShuChengResultEntity(ShuChengResultEntity.itemTypeEditorList)
                        entity.content = moduleName
                        entity.blockList = block
                        entity.statisticsId = statisticsId
                        entity.rightType = type
                        entity.typeMode = numType
                        resultList.add(entity)
                        titleFirstId[type] = block?.get(0)?.type_id ?: 0
                        val bookList = block?.get(0)?.book_list
                        replaceBook(bookList, moduleName, type, typeId, false, shuChengResult.statistics_id, numType)
                        continue@loop
                    }
                    28 -> {
                        val entity = ShuChengResultEntity(ShuChengResultEntity.itemTypeRead)
                        entity.content = moduleName
                        entity.blockList = block
                        entity.statisticsId = statisticsId
                        entity.numType = typeId
                        entity.rightType = type
                        resultList.add(entity)
                        continue@loop
                    }
                    29 -> {
                        addTitle(shuChengResult, typeId, type)
                        val entity = ShuChengResultEntity(ShuChengResultEntity.itemTypeBookInfo1)
                        entity.content = moduleName
                        entity.blockList = block
                        entity.statisticsId = statisticsId
                        entity.numType = typeId
                        entity.rightType = type
                        resultList.add(entity)
                        continue@loop
                    }
                    30 -> {
                        val item = ShuChengResultEntity(ShuChengResultEntity.itemTypeBookInfoRank2)
                        item.content = moduleName
                        item.blockList = block
                        item.statisticsId = statisticsId
                        item.numType = typeId
                        item.rightType = type
                        resultList.add(item)
                        continue@loop
                    }
                    else -> {
                        continue@loop
                    }
                }
                // Reached only by types 4, 5, 6, 7, 9, 10, 11, 15, 25 and 31. The load-more switch
                // is set by each such module, so the last book-list module in the list decides
                // whether paging is on.
                if (type == 31) {
                    isVipFree = true
                    mTypeId = block?.get(0)?.rel_id!!
                    mRefresh.setEnableLoadMore(true)
                } else {
                    isVipFree = false
                    mRefresh.setEnableLoadMore(false)
                }
                // The title is added before the books, so replaceBook records the title row's
                // index as the position just before the first book.
                addTitle(shuChengResult, typeId, type)
                val bookList = if (block == null) null else block[0]?.book_list
                replaceBook(bookList, moduleName, type, typeId, false, shuChengResult.statistics_id, numType)
            }
        }
        if (!isVipFree) {
            addFooter()
        }
        // The footer goes last, after every module's rows.
        mAdapter?.replaceData(resultList)

        //上传

        Handler().postDelayed({
            // 100 ms after the rebind, exposure logs are uploaded for the rows then visible, using
            // the shared ScrollListenerUtils instance.
            ScrollListenerUtils.getInstance().uploadMultiLog(mRecyclerView, resultList, allMap, statisticsId)
        }, 100)

    }


    /**
     * Fetches the channel's modules and rebuilds the grid with setData. A successful response is
     * also saved to AppCache under the channel id. With isNotify set, a full adapter refresh
     * follows 100 ms later; the UpdateTabEvent handler uses this.
     */
    private fun getShuChengList(isNotify: Boolean = false) {
        activity?.let { (it as BaseActivity).showLoadingDialog() }
        BookApiClient.getReleaseInstance().getShuChengList(channel_id.toString())
            .subscribe(object : LoggingSubscriber<ShuChengResp>() {
                override fun onSuccess(result: ShuChengResp) {
                    allMap.clear()
                    mRefresh.finishRefresh()
                    // Clears the no-more-data state left by the end of an earlier VIP-free paging
                    // run.
                    mRefresh.setNoMoreData(false)
                    var list = result.result
                    if (list == null) {
                        list = ArrayList()
                    }
                    setData(list)
                    // Saved after setData, so the cache holds the latest successful response for
                    // the onError fallback below.
                    AppCache.saveShuCheng(result, channel_id)
                    if (isNotify) {
                        Handler().postDelayed({ mAdapter?.notifyDataSetChanged() }, 100)
                    }
                }

                override fun onError(error: Throwable?) {
                    super.onError(error)
                    // On failure the last cached response for this channel is shown; if that has
                    // no result list, the no-data view is shown instead.
                    val result = AppCache.getShuChengType(channel_id)
                    val list = result.result
                    if (list == null) {
                        mAdapter?.replaceData(ArrayList())
                        mAdapter?.setEmptyView(
                            LayoutInflater.from(
                                activity
                            )
                                .inflate(R.layout.view_no_data, null)
                        )
                    } else {
                        setData(list)
                    }
                }

                // Ends the pull-to-refresh and closes the dialog, checking first that the refresh
                // layout still exists.
                override fun onResult(success: Boolean, result: ShuChengResp?, error: Throwable?) {
                    super.onResult(success, result, error)
                    if (mRefresh != null) {
                        mRefresh.finishRefresh()
                    }
                    activity?.let { (it as BaseActivity).dismissLoadingDialog() }
                }
            })

    }

    /**
     * Adds one title row for a module. Type 31 gets a VIP-free title that also carries expire_time
     * and content from the first block. Otherwise right_type 2 selects itemTypeTitleChange, which
     * gets no right title and no statisticsId, and any other value selects itemTypeTitle. Every
     * variant stores typeId in numType.
     */
    private fun addTitle(result: ShuChengResult, typeId: Int, type: Int) {
        if (type == 31) {
            val block = result.block
            val bean = if (block == null) null else block[0]

            val entity = ShuChengResultEntity(ShuChengResultEntity.itemTypeVipFreeTitle)
            entity.content = result.module_name
            entity.titleRight = result.right_title
            entity.typeId = result.right_type
            entity.numType = typeId
            entity.statisticsId = result.statistics_id
            entity.isShowLine = true
            entity.rightType = type
            // For type 31 the first block is read without a null fallback, so these modules are
            // expected to carry a block.
            entity.expire_time = bean!!.expire_time
            entity.moduleName = bean.content
            this.resultList.add(entity)
        } else {
            if (result.right_type != 2) {
                val entity = ShuChengResultEntity(ShuChengResultEntity.itemTypeTitle)
                entity.content = result.module_name
                entity.titleRight = result.right_title
                entity.typeId = result.right_type
                entity.numType = typeId
                entity.statisticsId = result.statistics_id
                entity.isShowLine = true
                entity.rightType = type
                resultList.add(entity)
            } else {
                val entity = ShuChengResultEntity(ShuChengResultEntity.itemTypeTitleChange)
                entity.content = result.module_name
                entity.numType = typeId
                entity.typeId = result.right_type
                entity.isShowLine = true
                entity.rightType = type
                resultList.add(entity)
            }
        }

    }

    /**
     * Swaps one module's books. The event's typeMode is passed on as the module type that
     * replaceBook matches against, so it must hold a value such as 4 or 26.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Change(event: ChangeBookEvent) {
        changeBookList(
            event.module_name,
            event.typeId,
            event.typeMode
        )
    }

    /**
     * Reloads the whole channel.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun KillTimeChange(event: ChangeKillTimeWithShuChengEvent) {
        getShuChengList()
    }

    /**
     * Drops the module cache for every channel, switches to the channel of the last entry in the
     * event's list and reloads with a delayed full refresh. The list must not be empty.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Change(event: UpdateTabEvent) {
        scView.loaderMap.clear()
        channel_id = event.list[event.list.size - 1].channel_id
        getShuChengList(true)
    }

    /**
     * Paired with the registration in lazyLoad, so events reach this fragment only between the two
     * calls.
     */
    override fun stopLoad() {
        super.stopLoad()
        EventBus.getDefault().unregister(this)
    }


    /**
     * Forwards scroll-upload requests: module type 8 uploads the commend list's log, 12 the editor
     * list's log, and other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun sss(event: SrollUploadEvent) {
        when (event.moduleType) {
            8 -> {
                mAdapter?.uploadCommendLog()
            }
            12 -> {
                mAdapter?.uploadEditorLog()
            }
            else -> {

            }
        }

    }

    /**
     * Shows the books of the chosen block of a type-26 or type-27 module in place of the current
     * ones, then points the module's title at the new block. The title row sits one before the
     * start index. With the title at 10 and the tab row at 11, startPosMap holds 11 and i becomes
     * 10. Its numType is set to the new block's type_id. If no start index is found, i falls back
     * to 0, and the item-type check keeps other rows unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Change(event: ChangeBlockEvent) {
        val entity = event.entity
        val blockList = entity.blockList
        val blockBean = blockList?.get(event.index)
        val bookList = blockBean?.book_list
        replaceBook(bookList, entity.content ?: "", entity.rightType, entity.numType, true, null, entity.typeMode)
        val integer = startPosMap[titleFirstId[entity.rightType]]
        val i = if (integer == null) 0 else integer - 1

        if (resultList[i].itemType == ShuChengResultEntity.itemTypeTitle
            || resultList[i].itemType == ShuChengResultEntity.itemTypeTitleChange
        ) {
            val typeId = entity.blockList?.get(event.index)?.type_id
            if (typeId != null) {
                resultList[i].numType = typeId
            }
        }
    }

    /**
     * Two modes. With isChange false, rows are appended to the end of resultList and
     * startPosMap[typeId] records the index just before them. With isChange true, each book
     * overwrites the row at start + i + 1 and inherits that row's statisticsId. The touched
     * indices are collected in changeList and reported once at the end. Each module type has its
     * own cap and mix of item types, and pageCount records how many books a swap should request.
     */
    @SuppressLint("CheckResult")
    private fun replaceBook(
        bookList: List<Books.Book>?,
        moduleName: String,
        type: Int,
        typeId: Int,
        isChange: Boolean = false,
        statisticsId: String? = null,
        numType: Int? = 0
    ) {
        if (!isChange) {
            // Recorded only on the first build; swaps reuse the original start so the new books
            // land on the old rows.
            startPosMap[typeId] = resultList.size - 1
        }

        var pageCount = 0
        var finalNumType = 0
        // A null numType is treated as 0.
        if (numType != null) {
            finalNumType = numType
        }
        when {
            // Type 31 keeps every book as a full-width row, with no cap.
            type == 31 -> {
                pageCount = 10
                val size1 = if (bookList == null) 0 else bookList.size
                for (i in 0 until size1) {
                    val entity = ShuChengResultEntity(ShuChengResultEntity.itemTypeBookInfo)
                    entity.needUploadClick = false
                    entity.bookPosition = i
                    entity.bookItem = bookList!![i]
                    entity.numType = typeId
                    entity.content = moduleName
                    entity.typeMode = finalNumType
                    if (statisticsId != null) {
                        entity.statisticsId = statisticsId
                    }
                    addData(entity, isChange, typeId, i)
                }
            }
            // Up to 3 books at span 4, which fills one line of three.
            type == 4 -> {
                pageCount = 3
                val size1 = if (bookList == null) 0 else min(bookList.size, 3)
                changeList.clear()
                for (i in 0 until size1) {
                    val entity = ShuChengResultEntity(ShuChengResultEntity.itemTypeBookInfo3)
                    entity.bookItem = bookList!![i]
                    entity.numType = typeId
                    entity.content = moduleName
                    entity.typeMode = finalNumType
                    if (statisticsId != null) {
                        entity.statisticsId = statisticsId
                    }
                    addData(entity, isChange, typeId, i)
                }
            }
            // Up to 4 books at span 6, giving two lines of two.
            type == 5 -> {
                pageCount = 4
                val size1 = if (bookList == null) 0 else min(bookList.size, 4)
                changeList.clear()
                for (i in 0 until size1) {
                    val entity = ShuChengResultEntity(ShuChengResultEntity.itemTypeBookTop)
                    entity.bookPosition = i
                    entity.bookItem = bookList!![i]
                    entity.numType = typeId
                    entity.content = moduleName
                    entity.typeMode = finalNumType
                    if (statisticsId != null) {
                        entity.statisticsId = statisticsId
                    }
                    addData(entity, isChange, typeId, i)
                }
            }
            // The first book is full width; the next up to 3 are span 4, so a full list gives one
            // wide row and one line of three.
            type == 6 -> {
                pageCount = 4
                val size1 = if (bookList == null) 0 else min(bookList.size, 4)
                changeList.clear()
                for (i in 0 until size1) {
                    val entity: ShuChengResultEntity = if (i == 0) {
                        ShuChengResultEntity(ShuChengResultEntity.itemTypeBookInfo)
                    } else {
                        ShuChengResultEntity(ShuChengResultEntity.itemTypeBookInfo3)
                    }
                    entity.needUploadShow = false
                    entity.numType = typeId
                    entity.content = moduleName
                    entity.bookItem = bookList!![i]
                    entity.typeMode = finalNumType
                    if (statisticsId != null) {
                        entity.statisticsId = statisticsId
                    }
                    addData(entity, isChange, typeId, i)
                }
            }
            // The first 2 books are half width and the remaining up to 4 are quarter width, so 6
            // books give one line of two and one line of four.
            type == 9 -> {
                pageCount = 6
                val size1 = if (bookList == null) 0 else min(bookList.size, 6)
                changeList.clear()
                for (i in 0 until size1) {
                    var entity: ShuChengResultEntity
                    entity = if (i < 2) {
                        ShuChengResultEntity(ShuChengResultEntity.itemTypeBookTop)
                    } else {
                        ShuChengResultEntity(ShuChengResultEntity.itemTypeBookSmall)
                    }
                    entity.bookPosition = -1
                    entity.bookItem = bookList!![i]
                    entity.numType = typeId
                    entity.content = moduleName
                    entity.typeMode = finalNumType
                    if (statisticsId != null) {
                        entity.statisticsId = statisticsId
                    }
                    addData(entity, isChange, typeId, i)
                }
            }
            // Type 8 books live in a composite row, so only the request size is set here.
            type == 8 -> {
                pageCount = 8
                // 不需要处理
            }
            // One full-width book, then up to 4 at span 6, which makes two lines of two. An empty
            // list leaves both resultList and changeList untouched.
            type == 10 -> {
                pageCount = 5
                val size1 = if (bookList == null) 0 else min(bookList.size, 5)
                if (size1 > 0) {
                    changeList.clear()
                    for (i in 0 until size1) {
                        val entity: ShuChengResultEntity = if (i == 0) {
                            ShuChengResultEntity(ShuChengResultEntity.itemTypeBookInfo)
                        } else {
                            ShuChengResultEntity(ShuChengResultEntity.itemTypeBookInfo4)
                        }
                        entity.needUploadShow = false
                        entity.bookItem = bookList!![i]
                        entity.numType = typeId
                        entity.content = moduleName
                        if (statisticsId != null) {
                            entity.statisticsId = statisticsId
                        }
                        addData(entity, isChange, typeId, i)
                    }
                }
            }
            // One full-width book, then up to 4 quarter-width books in one line.
            type == 11 -> {
                pageCount = 5
                val size1 = if (bookList == null) 0 else min(bookList.size, 5)
                if (size1 > 0) {
                    changeList.clear()
                    for (i in 0 until size1) {
                        val entity: ShuChengResultEntity = if (i == 0) {
                            ShuChengResultEntity(ShuChengResultEntity.itemTypeBookInfo)
                        } else {
                            ShuChengResultEntity(ShuChengResultEntity.itemTypeBookSmall)
                        }
                        entity.needUploadShow = false
                        entity.bookItem = bookList!![i]
                        entity.numType = typeId
                        entity.content = moduleName
                        entity.typeMode = finalNumType
                        if (statisticsId != null) {
                            entity.statisticsId = statisticsId
                        }
                        addData(entity, isChange, typeId, i)
                    }
                }
            }
            // Every book is full width, with no cap.
            type == 15 -> {
                pageCount = 3
                val size1 = if (bookList == null) 0 else bookList.size
                for (i in 0 until size1) {
                    val entity = ShuChengResultEntity(ShuChengResultEntity.itemTypeBookInfo)
                    entity.bookPosition = i
                    entity.bookItem = bookList!![i]
                    entity.numType = typeId
                    entity.content = moduleName
                    entity.typeMode = finalNumType
                    if (statisticsId != null) {
                        entity.statisticsId = statisticsId
                    }
                    addData(entity, isChange, typeId, i)
                }
            }
            // Up to 8 quarter-width books, giving two lines of four.
            type == 7 -> {
                pageCount = 8
                val size1 = if (bookList == null) 0 else min(bookList.size, 8)
                changeList.clear()
                for (i in 0 until size1) {
                    val entity = ShuChengResultEntity(ShuChengResultEntity.itemTypeBookSmall)
                    entity.bookItem = bookList!![i]
                    entity.numType = typeId
                    entity.content = moduleName
                    entity.typeMode = finalNumType
                    if (statisticsId != null) {
                        entity.statisticsId = statisticsId
                    }
                    addData(entity, isChange, typeId, i)
                }
            }
            // Up to 10 books: the first 4 are quarter width in one line and the next up to 6 are
            // half width in three lines. Swap positions come from titleFirstId rather than typeId,
            // so a different block's books still replace the first block's rows.
            type == 26 -> {
                val size1 = if (bookList == null) 0 else min(bookList.size, 10)
                if (size1 > 0) {
                    changeList.clear()
                    var number: Int? = null
                    for (i in 0 until size1) {
                        val entity: ShuChengResultEntity = if (i < 4) {
                            ShuChengResultEntity(ShuChengResultEntity.itemTypeBookInfo4Top)
                        } else {
                            ShuChengResultEntity(ShuChengResultEntity.itemTypeBookInfo4)
                        }
                        entity.needUploadShow = false
                        entity.bookItem = bookList!![i]
                        entity.numType = typeId
                        entity.content = moduleName
                        entity.typeMode = finalNumType
                        entity.rightType = type
                        entity.bookPosition = i
                        if (statisticsId != null) {
                            entity.statisticsId = statisticsId
                        }
                        if (isChange) {
                            // If the first block's start index is 11, book i = 0 replaces index 12
                            // and i = 3 replaces index 15.
                            val index = startPosMap[titleFirstId[type]]
                            if (index != null) {
                                number = index + (i + 1)

                            }
                            if (number != null) {
                                changeList.add(number)
                                entity.statisticsId = resultList[number].statisticsId
                                resultList.removeAt(number)
                                resultList.add(number, entity)
                            }
                            mAdapter?.notifyDataSetChanged()
                        } else {
                            resultList.add(entity)
                        }
                    }
                }
                pageCount = 10
            }
            // Up to 8 half-width books in four lines, placed in swaps the same way as type 26.
            type == 27 -> {
                pageCount = 8
                val size1 = if (bookList == null) 0 else min(bookList.size, 8)
                if (size1 > 0) {
                    changeList.clear()
                    var number: Int? = null
                    for (i in 0 until size1) {
                        val entity = ShuChengResultEntity(ShuChengResultEntity.itemTypeBookTop)
                        entity.needUploadShow = false
                        entity.bookItem = bookList!![i]
                        entity.numType = typeId
                        entity.content = moduleName
                        entity.typeMode = finalNumType
                        entity.rightType = type
                        if (statisticsId != null) {
                            entity.statisticsId = statisticsId
                        }
                        if (isChange) {
                            val index = startPosMap[titleFirstId[type]]
                            if (index != null) {
                                number = index + (i + 1)

                            }
                            if (number != null) {
                                changeList.add(number)
                                entity.statisticsId = resultList[number].statisticsId
                                resultList.removeAt(number)
                                resultList.add(number, entity)
                            }
                            mAdapter?.notifyDataSetChanged()
                        } else {
                            resultList.add(entity)
                        }
                    }
                }
            }
            // Every book is quarter width, with no cap.
            type == 25 -> {
                pageCount = 4
                val size1 = if (bookList == null) 0 else bookList.size
                for (i in 0 until size1) {
                    val entity = ShuChengResultEntity(ShuChengResultEntity.itemTypeBookSmall)

                    entity.bookPosition = i
                    entity.bookItem = bookList!![i]
                    entity.numType = typeId
                    entity.content = moduleName
                    entity.typeMode = finalNumType
                    if (statisticsId != null) {
                        entity.statisticsId = statisticsId
                    }
                    addData(entity, isChange, typeId, i)
                }
            }
            else -> {
            }
        }
        // Types without a branch here store 0.
        pageCountMap[typeId] = pageCount
        // Joins the replaced books' ids with commas and removes the trailing comma, so positions
        // [12, 13] holding ids 7 and 9 give "7,9". At the last position it uploads this string
        // with event 3 and the channel statisticsId followed by that row's statisticsId. An empty
        // changeList uploads nothing.
        if (isChange) {
            val builder = StringBuilder()
            val size = changeList.size
            for (m in 0 until size) {
                val bookItem = resultList[changeList[m]].bookItem

                if (null != bookItem) {
                    builder.append(bookItem.book_id).append(",")
                }
                if (m == changeList.size - 1) {
                    StatisticsUtils.uploadStatistics(
                        3,
                        this.statisticsId + resultList[changeList[m]].statisticsId,
                        builder.substring(0, builder.length - 1)
                    )
                }
            }
        }
    }

    /**
     * Places one book row. During a swap, the row at startPosMap[type] + position + 1 is replaced
     * and keeps its statisticsId, so with a start of 4, position 2 replaces index 7. If no start
     * is recorded, nothing is replaced but the adapter is still refreshed. Outside a swap the row
     * is appended. Callers pass the module's typeId as type.
     */
    private fun addData(entity: ShuChengResultEntity, isChange: Boolean, type: Int, position: Int) {
        if (isChange) {
            val index = startPosMap[type]
            val number = if (index == null) null else index + (position + 1)
            if (number != null) {
                changeList.add(number)
                entity.statisticsId = resultList[number].statisticsId
                resultList.removeAt(number)
                resultList.add(number, entity)
            }
            mAdapter?.notifyDataSetChanged()
        } else {
            resultList.add(entity)
        }
    }

    /**
     * Asks the server for a new set of books for one module and, on a success code, swaps them in
     * through replaceBook.
     */
    private fun changeBookList(moduleName: String, typeId: Int, type: Int) {
        // The page index is only counted locally; it is not part of the request map.
        var pageIndex = pageIndexMap[typeId] ?: 1
        val map = HashMap<String, String>()
        map["type_id"] = "" + typeId
        // The count comes from the last replaceBook run for this typeId; with no entry, string
        // concatenation sends the text "null".
        map["count"] = "" + pageCountMap[typeId]
        (context as BaseActivity).showLoadingDialog()
        BookApiClient.getReleaseInstance().changeBookList(map).subscribe(object : LoggingSubscriber<MultiBooksResp>() {
            override fun onSuccess(result: MultiBooksResp?) {
                super.onSuccess(result)
                // A response whose code fails the success check changes nothing, and the dialog is
                // still closed in onResult.
                if (FunUtils.isSuccess(result?.code)) {
                    val list = result?.result
                    replaceBook(list, moduleName, type, typeId, true, null, 0)
                    pageIndex++
                    pageIndexMap[typeId] = pageIndex
                    // For typeId 8 the same books are also put into the commend adapter, because
                    // type-8 modules show their books inside that row.
                    if (typeId == 8) {
                        val commendList = result?.result
                        commendList?.let { mAdapter?.commendAdapter?.replaceData(it) }
                    }
                }
            }

            override fun onResult(success: Boolean, result: MultiBooksResp?, error: Throwable?) {
                super.onResult(success, result, error)
                activity?.let { (it as BaseActivity).dismissLoadingDialog() }
            }
        })

    }
}
