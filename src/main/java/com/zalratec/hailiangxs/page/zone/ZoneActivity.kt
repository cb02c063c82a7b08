/*
 * Shows a paged list of books for one category id taken from the launching intent, loaded from the
 * book API. configViews reads the id and connects pull-to-refresh and load-more to loadData, which
 * shows a loading dialog, requests a page and passes the response to setData. setData rebuilds the
 * list and its optional header for page 1 and appends later pages, moving currentPage forward only
 * after a non-empty page. upLoade reports which items are on screen, using the statistics id from
 * the first page and the shared allMap.
 */
package com.zalratec.hailiangxs.page.zone

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.BookTypeResp
import com.zalratec.hailiangxs.bean.Books
import com.zalratec.hailiangxs.commonViews.TitleView
import com.zalratec.hailiangxs.net.LoggingSubscriber
import com.zalratec.hailiangxs.page.detail.BookDetailActivity
import com.zalratec.hailiangxs.utils.FunUtils
import com.zalratec.hailiangxs.utils.ScrollListenerUtils
import com.zalratec.hailiangxs.utils.StatLogger
import com.zalratec.hailiangxs.utils.imageloader.ImgLoader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.view_recyclerview.*

class ZoneActivity : BaseActivity() {
    // Stays 0 if the intent carries no "type_id" extra; loadData sends this value as the category
    // to fetch.
    private var typeId = 0
    private lateinit var mZoneAdapter: ZoneListAdapter
    // Empty until a successful first page provides one; it is passed to the detail screen on click
    // and to every visible-item report.
    private var statistics_id: String = ""

    // Last page that was successfully appended, so load-more asks for currentPage + 1. After page
    // 3 loads, load-more requests 4; if 4 fails or is empty, this stays 3 and the next attempt
    // asks for 4 again.
    private var currentPage = 1
    // Handed to every uploadLog call and cleared only when a new first-page report starts.
    private var allMap: HashMap<Int, Int> = HashMap()

    // The same manager drives the RecyclerView and answers the first and last visible position
    // queries in upLoade.
    private val manager = LinearLayoutManager(this)

    companion object Factory {
        // Only typeId reaches the new screen; fromSource and list_id go to the StatLogger call and
        // are not put in the intent.
        fun start(context: Activity, typeId: Int, fromSource: String = "", list_id: String = "") {
            val intent = Intent(context, ZoneActivity::class.java)
            intent.putExtra("type_id", typeId)
            context.startActivity(intent)
            context.overridePendingTransition(R.anim.in_from_right, R.anim.stay_300)
            StatLogger.log(10, fromSource, listId = list_id)
        }
    }

    override fun getPageName(): String = "书城各栏目查看更多页面"

    override fun getLayoutId(): Int = R.layout.view_recyclerview

    override fun initDatas() {
        loadData(1)
    }


    override fun configViews() {
        typeId = intent.getIntExtra("type_id", 0)
        mTitleBar.visibility = View.VISIBLE
        mTitleBar.setShowLine(true)
        mTitleBar.setOnClickLeftListener(object : TitleView.OnClickLeftListener {
            override fun onClick() {
                finish()
            }
        })
        mRecyclerView.layoutManager = manager
        mZoneAdapter = ZoneListAdapter()
        mZoneAdapter.bindToRecyclerView(mRecyclerView)
        mRefresh.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                // Resetting to 1 makes the next load-more continue from page 2.
                currentPage = 1
                loadData(currentPage)
            }
        })
        mRefresh.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                loadData(currentPage + 1)
            }
        })
        mZoneAdapter.setOnItemClickListener { adapter, view, index ->
            val data = adapter.getItem(index) as Books.Book
            BookDetailActivity.start(this@ZoneActivity, data.book_id, statistics_id)
        }
    }


    private fun loadData(page_index: Int) {
        showLoadingDialog()
        // onError stops both refresh indicators, onSuccess passes the response to setData, and
        // onResult dismisses the dialog shown above.
        BookApiClient.getReleaseInstance().getBookTypeList(typeId, page_index).subscribe(object : LoggingSubscriber<BookTypeResp>() {
            override fun onError(e: Throwable?) {
                super.onError(e)
                mRefresh.finishLoadMore()
                mRefresh.finishRefresh()
            }

            override fun onSuccess(result: BookTypeResp?) {
                super.onSuccess(result)
                setData(page_index, result)
            }

            override fun onResult(success: Boolean, result: BookTypeResp?, throwable: Throwable?) {
                super.onResult(success, result, throwable)
                dismissLoadingDialog()
            }
        })
    }


    private fun setData(page_index: Int, result: BookTypeResp?) {
        // A response whose code is not a success leaves the list unchanged and only stops the
        // indicators.
        if (FunUtils.isSuccess(result?.code)) {
            val content = result?.result
            if (page_index == 1) {
                mTitleBar.setTitle(content?.name)
                content?.statistics_id?.let { statistics_id = it }
                content?.book_list?.apply {
                    // The list is replaced, not appended, and upLoade runs only when book_list is
                    // non-null.
                    mZoneAdapter.replaceData(this)
                    upLoade()
                }
                mRefresh.finishRefresh()
                // Clears an earlier no-more-data state so load-more works again after a refresh.
                mRefresh.setNoMoreData(false)
                // Clearing headers and footers before adding one keeps at most one header and
                // removes the end-of-list footer from a previous paging run.
                mZoneAdapter.removeAllFooterView()
                mZoneAdapter.removeAllHeaderView()
                // Both author and intro present gives the header with avatar and author; intro
                // alone gives the text-only header; otherwise no header is added.
                if (!TextUtils.isEmpty(content?.author) && !TextUtils.isEmpty(content?.intro)) {
                    //图书有书评
                    val headView2 = LayoutInflater.from(this).inflate(R.layout.activity_zone_top2, null)
                    mZoneAdapter.addHeaderView(headView2)
                    headView2.findViewById<TextView>(R.id.tv_content2).text = content?.intro
                    headView2.findViewById<TextView>(R.id.mSpeakTv).text = content?.author
                    val mUserIconIv = headView2.findViewById<ImageView>(R.id.mUserIconIv)
                    ImgLoader.loadAvatar(mUserIconIv, content?.author_photo)
                } else if (!TextUtils.isEmpty(content?.intro)) {
                    //只有文字
                    val headView1 = LayoutInflater.from(this).inflate(R.layout.activity_zone_top1, null)
                    mZoneAdapter.addHeaderView(headView1)
                    headView1.findViewById<TextView>(R.id.tv_content1).text = content?.intro
                }
            } else {
                // A null or empty list for a page after 1 is taken as the end of the data.
                if (content?.book_list?.size ?: 0 > 0) {
                    content?.book_list?.apply { mZoneAdapter.addData(this) }
                    currentPage = page_index
                    mRefresh.finishLoadMore()
                } else {
                    // This footer stays until the next first-page load removes it.
                    mRefresh.finishLoadMoreWithNoMoreData()
                    mZoneAdapter.addFooterView(LayoutInflater.from(this).inflate(R.layout.view_footer_bottomline, null));
                }
            }
        } else {
            mRefresh.finishLoadMore()
            mRefresh.finishRefresh()
        }
    }

    // Binds each book's title, brief, author and category, plus a status label, cover image and
    // pay-type tag.
    class ZoneListAdapter : BaseQuickAdapter<Books.Book, BaseViewHolder>(R.layout.item_book_info) {
        override fun convert(helper: BaseViewHolder, item: Books.Book?) {
            helper.setText(R.id.tv_book_title, item?.book_name)
                    .setText(R.id.tv_book_intro,item?.book_brief)
                    .setText(R.id.tv_book_author, item?.author_name)
                    .setText(R.id.tv_book_cate_name, item?.category_name)
            // The status label is set only for a non-null item.
            item?.apply {
                FunUtils.setBookType(helper.getView(R.id.tv_book_status), book_is_action)
            }

            ImgLoader.loadBookCover(helper.getView(R.id.iv_book_icon), item?.book_cover)
            FunUtils.setBookImgState(helper.getView(R.id.img_tag_free), item?.pay_type)

        }

    }

    /** Reports the currently visible list items, and again each time scrolling stops. */
    private fun upLoade() {
        // The 100 ms delay gives the list time to lay out the replaced data before positions are
        // read.
        Handler().postDelayed({
            allMap.clear()
            val visibleScope = intArrayOf(manager.findFirstVisibleItemPosition(), manager.findLastVisibleItemPosition())
            // Adapter positions count the header, so both ends move back by one to become data
            // indices: with a header, positions 0..5 become -1..4.
            if (mZoneAdapter.headerLayoutCount == 1) { //如果有头部，RecyclerView 默认会计算头部
                visibleScope[0]--
                visibleScope[1]--
            }
            ScrollListenerUtils.getInstance().uploadLog(visibleScope, mZoneAdapter.data, allMap, statistics_id)

            // After the first report, visible items are reported again whenever scrolling comes to
            // rest.
            mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        val visibleScope = intArrayOf(manager.findFirstVisibleItemPosition(), manager.findLastVisibleItemPosition())
                        if (mZoneAdapter.headerLayoutCount == 1) { //如果有头部，RecyclerView 默认会计算头部
                            visibleScope[0]--
                            visibleScope[1]--
                        }
                        ScrollListenerUtils.getInstance().uploadLog(visibleScope, mZoneAdapter.data, allMap, statistics_id)
                    }
                }
            })
        }, 100)
    }

}
