/*
 * Shows the user's reading history, fetched from the server, and lets them open, delete or add a
 * book to their shelf from it. loadShuJiaFromNet saves each returned book to local storage off the
 * main thread, then appends it to historyData on the main thread and hands that list to
 * HistoryAdapter. joinShujia marks each entry by whether the app's shelf list already has the
 * book. Deletions go to the local DAO, the server and the shown list together. An empty result, a
 * failed request or a full delete all end in showNoHistoryData.
 */
package com.zalratec.hailiangxs.page.history

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.MainApplication
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.BookResp
import com.zalratec.hailiangxs.bean.Books
import com.zalratec.hailiangxs.bean.BuyChapterBean
import com.zalratec.hailiangxs.bean.History
import com.zalratec.hailiangxs.bean.UpdateShuJiaEvent
import com.zalratec.hailiangxs.bean.support.ChangeTabEvent
import com.zalratec.hailiangxs.commonViews.TitleView
import com.zalratec.hailiangxs.config.AppCache
import com.zalratec.hailiangxs.config.BookCacheManager
import com.zalratec.hailiangxs.database.HistoryDao
import com.zalratec.hailiangxs.net.LoggingSubscriber
import com.zalratec.hailiangxs.page.read.ReadActivity
import com.zalratec.hailiangxs.utils.DialogUtils
import com.zalratec.hailiangxs.utils.FunUtils
import com.zalratec.hailiangxs.utils.ScrollListenerUtils

import kotlinx.android.synthetic.main.activity_history.*

import okhttp3.ResponseBody

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.Observable
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class HistoryActivity : BaseActivity() {

    /**
     * Backing list for the adapter; configViews replaces it with a fresh list, each saved server
     * entry is appended to it, and long-press deletes remove rows from it by position.
     */
    private var historyData: MutableList<History>? = arrayListOf()
    private var mHistoryAdapter: HistoryAdapter? = null

    /**
     * Reads nothing from storage; it only switches the page to the empty state.
     */
    private fun loadFromLocal() {
        showNoHistoryData()
    }

    override fun getPageName(): String {
        return "阅读历史页面"
    }

    /**
     * Data loading is only the network request; no local history is read first.
     */
    override fun initDatas() {
        loadShuJiaFromNet()

    }

    /**
     * HistoryDao.clearAll runs on an io thread inside map, and the UI updates only after it
     * returns on the main thread.
     */
    fun deleteAll() {
        showLoadingDialog()
        Observable.just<Void?>(null).map { HistoryDao.clearAll() }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Also empties the cached book map that the item-click handler searches, so
                    // after this no cached book can be opened from a history row.
                    AppCache.saveRecognizeUserMap(hashMapOf())
                    dismissLoadingDialog()
                    showNoHistoryData()
                }
    }

    /**
     * Rebuilds a Books.Book from each entry only to test membership in MainApplication's bookList,
     * so the result of contains follows Book's equality; the flag is stored in jsonReader and the
     * whole list is redrawn once.
     */
    fun joinShujia() {
        historyData!!.forEachIndexed { _, history ->
            val book = Books.Book()
            book.book_name = history.book_name
            // A missing book_id becomes -1, and missing numeric fields become 0.
            book.book_id = history.book_id ?: -1
            book.category_name = history.cate_name
            book.book_cover = history.cover
            book.is_recommend = history.is_recommend ?: 0
            book.read_time = history.read_time ?: 0L
            book.chapter_new_name = history.chapter_new_name
            book.pay_type = history.pay_type
            book.book_from_id = history.book_from_id ?: 0L
            history.jsonReader = MainApplication.getInstance().bookList.contains(book)
        }
        mHistoryAdapter?.notifyDataSetChanged()
    }

    /**
     * Fetches the history list and stores every returned book locally before showing it.
     */
    fun loadShuJiaFromNet() {
        showLoadingDialog()
        BookApiClient.getReleaseInstance().getReadHistory(100, 1)
                .subscribe(object : LoggingSubscriber<Books>() {
                    override fun onSuccess(t: Books) {
                        super.onSuccess(t)
                        // Only response code 10000 counts as success; any other code is handled
                        // like an empty result.
                        if (t.code == 10000) {
                            if (t.result != null && t.result!!.size > 0) {
                                // Each result gets its own Observable on Schedulers.io, so entries
                                // reach historyData in the order their saves finish, not
                                // necessarily in server order.
                                for (j in t.result!!.indices) {
                                    Observable
                                            .just("")
                                            .map {
                                                t.result!![j].let {
                                                    History().apply {
                                                        book_id = t.result!![j].book_id
                                                        source_id = t.result!![j].source_id
                                                        book_name = t.result!![j].book_name
                                                        author = t.result!![j].author_name
                                                        // book_is_action true is stored as state 1, false as
                                                        // 0.
                                                        state = if (t.result!![j].book_is_action) 1 else 0
                                                        cate_name = t.result!![j].category_name
                                                        cate_id = t.result!![j].category_id
                                                        cover = t.result!![j].book_cover
                                                        intro = t.result!![j].book_brief
                                                        // Current time in whole seconds: for example 5,250
                                                        // ms × 0.001 = 5.25, truncated to 5.
                                                        read_time = (System.currentTimeMillis() * 0.001).toLong()
                                                        state_local = 0
                                                        is_recommend = t.result!![j].is_recommend
                                                        chapter_new_name = t.result!![j].chapter_new_name
                                                        pay_type = t.result!![j].pay_type
                                                        book_from_id = t.result!![j].book_from_id

                                                        // historyData is appended to on the main thread in
                                                        // the subscribe block below.
                                                        // insertOrReplace keys local storage to this entry.
                                                        HistoryDao.saveAll(listOf(this), 0)
                                                    }
                                                }
                                            }
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe { history ->
                                                historyData?.add(history)
                                                // Runs once per result, so with three books the
                                                // dialog is dismissed, the adapter reset and
                                                // joinShujia rerun three times.
                                                dismissLoadingDialog()
                                                if (historyData!!.size > 0) {
                                                    mHistoryAdapter?.setNewData(historyData!!)
                                                    joinShujia()
                                                } else {
                                                    showNoHistoryData()
                                                }
                                            }
                                }
                            } else {
                                // Moves to the main thread before touching the dialog and views,
                                // since the thread onSuccess is called on is not fixed here.
                                Observable.just("")
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe {
                                            dismissLoadingDialog()
                                            loadFromLocal()
                                        }
                            }

                        } else {
                            Observable.just("")
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe {
                                        dismissLoadingDialog()
                                        loadFromLocal()
                                    }
                        }
                    }

                    override fun onResult(z: Boolean, books: Books?, e: Throwable?) {
                        super.onResult(z, books, e)
                    }

                    // A failed request shows the same empty state as an empty list.
                    override fun onFailure(msg: String?) {
                        super.onFailure(msg)
                        dismissLoadingDialog()
                        loadFromLocal()
                    }

                })
    }

    /**
     * Hides the title bar's right action so delete-all is not offered with nothing to delete.
     */
    fun showNoHistoryData() {
        mTitleView.setRightLayoutVisibility(false)
        mNoNetContainer.visibility = View.VISIBLE
        tvTips.text = "您还没有看过书籍"
        tvbutton.text = "去看书>"
        tvbg.setBackgroundResource(R.drawable.no_record_bg)
        // The button posts ChangeTabEvent(2) on EventBus and closes this page.
        tvbutton.setOnClickListener {
            EventBus.getDefault().post(ChangeTabEvent(2))
            finish()
        }
    }

    /**
     * Asks the server to delete one book's history, or all of it when passed "all". On any error
     * it logs the failure and does not retry.
     */
    fun deleReadRistory(book_id: String) {
        BookApiClient.getReleaseInstance().getDelReadHistory(book_id)
                .subscribe(object : Subscriber<ResponseBody>() {
                    override fun onError(e: Throwable) {
                        LogUtils.e(e)
                    }

                    // The response body is ignored; success has no visible effect.
                    override fun onNext(result: ResponseBody) {
                    }

                    override fun onCompleted() {}
                })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_history
    }


    /**
     * Pairs with start(), which slides this page in from the right; closing slides it back out.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.stay_300, R.anim.out_to_right)
    }


    override fun onResume() {
        super.onResume()
    }

    /**
     * Delivered on the main thread, it recomputes the shelf flags whenever an UpdateShuJiaEvent is
     * posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateCollectView(event: UpdateShuJiaEvent?) {
        joinShujia()
    }

    override fun configViews() {
        mTitleView.setOnClickLeftListener(object : TitleView.OnClickLeftListener {
            override fun onClick() {
                finish()
            }

        })
        // On confirm, delete-all is sent to the server and the local store is cleared; the server
        // call's outcome does not affect the local delete.
        mTitleView.setOnClickRightListener(object : TitleView.ClickRightListener {
            override fun onClick() {
                DialogUtils.showCommonDialog(this@HistoryActivity, "删除提示", "确认删除全部历史？",
                        DialogInterface.OnClickListener { dialog1, _ ->
                            deleReadRistory("all")
                            deleteAll()
                            dialog1.dismiss()
                        })

            }
        })


        historyData = arrayListOf()
        mHistoryAdapter = HistoryAdapter(this)

        val rv = findViewById<RecyclerView>(R.id.mHistoryRv)
        rv.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rv.adapter = mHistoryAdapter

        // Uses the cached path when BookCacheManager already holds catalogs for this book id,
        // otherwise loads the book detail from the server.
        mHistoryAdapter?.setOnItemClickListener { adapter, view, position ->

            val item = adapter.data[position] as History
            if (BookCacheManager.getInstance().getCatalogs(item.book_id
                            ?: -1).isNotEmpty()) {
                // Searches the cached book map for the first entry with the same book_id and opens
                // it; if none matches, the click does nothing.
                val hashMap = AppCache.loadRecognizeUserMap(Books.Book::class.java)
                // open the first cached book matching this history entry
                for (key in hashMap.keys) {
                    val book1 = hashMap[key]
                    if (item.book_id == book1?.book_id) {
                        ReadActivity.invoke(this, book1!!, ScrollListenerUtils.defaultTabId)
                        break
                    }
                }
            } else {
                item.book_id?.let {
                    showLoadingDialog()
                    // No request is made when book_id is null.
                    BookApiClient.getReleaseInstance().getNovelDetail(it).subscribe(object : LoggingSubscriber<BookResp>() {
                        override fun onSuccess(resp: BookResp?) {
                            super.onSuccess(resp)
                            if (resp != null && resp.result != null) {
                                val buyChapters = AppCache.loadBuyChapters(BuyChapterBean::class.java)
                                // Stores the purchased chapter list under the book id as a string
                                // key, for example "42", before the reader opens.
                                buyChapters["${resp.result!!.book_id}"] = resp.result!!.user_book_chapter_list
                                AppCache.saveBuyChapters(buyChapters)
                                LogUtils.e("ChapterMap$buyChapters", AppCache.loadBuyChapters(BuyChapterBean::class.java))
                                ReadActivity.invoke(this@HistoryActivity, resp.result!!, ScrollListenerUtils.defaultTabId)
                            }
                        }

                        // The loading dialog is dismissed here rather than in onSuccess, so it
                        // closes even when the response has no result.
                        override fun onResult(z: Boolean, resp: BookResp?, e: Throwable?) {
                            super.onResult(z, resp, e)
                            dismissLoadingDialog()
                        }
                    })
                }
            }
        }

        mHistoryAdapter?.setOnItemLongClickListener { adapter, view, position ->
            val history = adapter.data[position] as History
            DialogUtils.showCommonDialog(this@HistoryActivity, "删除提示", "确认删除本条阅读记录？",
                    DialogInterface.OnClickListener { dialog1, _ ->
                        HistoryDao.deleteBooks(listOfNotNull(history.book_id))
                        deleReadRistory(history.book_id.toString())
                        historyData?.removeAt(position)
                        mHistoryAdapter?.notifyDataSetChanged()
                        dialog1.dismiss()
                        if (adapter.data.size == 0) {
                            //显示暂无消息
                            showNoHistoryData()
                        }
                    })
            // Returning true marks the long press as handled.
            true
        }

        mHistoryAdapter?.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val current = adapter.data[position] as History
                // Only the tvDetail child reacts; it adds the book to the shelf when bookList does
                // not already contain an equal Book.
                if (view.id == R.id.tvDetail) {
                    val book = Books.Book()
                    book.book_name = current.book_name
                    // Requires book_id, is_recommend and read_time to be set on the entry, as they
                    // are read with !!.
                    book.book_id = current.book_id!!
                    book.category_name = current.cate_name
                    book.is_recommend = current.is_recommend!!
                    book.read_time = current.read_time!!
                    book.chapter_new_name = current.chapter_new_name
                    book.book_cover = current.cover
                    book.pay_type = current.pay_type
                    book.book_from_id = current.book_from_id ?: 0L
                    LogUtils.e(current.chapter_new_name, current.is_recommend, current.cover, "pay_type: " + current.pay_type)
                    if (!MainApplication.getInstance().bookList.contains(book)) {
                        FunUtils.joinShuJia(this@HistoryActivity, book, "")
                    }
                }
            }


        })

    }

    companion object {
        /**
         * A null activity does nothing; otherwise the page opens with the slide-in animation that
         * finish() reverses.
         */
        fun start(act: Activity?) {
            act?.let {
                val intent = Intent(it, HistoryActivity::class.java)
                act.startActivity(intent)
                act.overridePendingTransition(R.anim.in_from_right, R.anim.stay_300)
            }
        }
    }
}
