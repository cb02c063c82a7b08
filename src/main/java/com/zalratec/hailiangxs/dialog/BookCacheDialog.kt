/*
 * Shows a reader dialog for caching a book's chapters on the device and runs the caching itself.
 * On creation it fetches cache options from the server, fills a reading-day strip and an option
 * list, and adjusts the VIP views by the book's pay_type. Choosing an option calls cacheChapters,
 * or for pay_type 2 opens a coin dialog. cacheChapters checks the network and the shared
 * "cacheTask" flag, then requests chapter text; CacheChaptersSubscriber saves each missing chapter
 * through ChapterSaveSubscriber and posts progress. A full-book cache repeats in batches, and
 * chapter_start_id moves forward between requests.
 */
package com.zalratec.hailiangxs.dialog

import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.util.Base64
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalratec.hailiangxs.MainApplication
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.BookChapterBean
import com.zalratec.hailiangxs.bean.Books
import com.zalratec.hailiangxs.bean.BuyChapterSuccessEvent
import com.zalratec.hailiangxs.bean.ChapterCacheInfoResp
import com.zalratec.hailiangxs.bean.ReadCacheResp
import com.zalratec.hailiangxs.config.AppCache
import com.zalratec.hailiangxs.config.BookCacheManager
import com.zalratec.hailiangxs.config.EventBusPoster
import com.zalratec.hailiangxs.config.UserManager
import com.zalratec.hailiangxs.net.LoggingSubscriber
import com.zalratec.hailiangxs.page.read.ReadActivity
import com.zalratec.hailiangxs.page.videoad.FullScreenVideoActivity
import com.zalratec.hailiangxs.page.videoad.RewardVideoActivity
import com.zalratec.hailiangxs.page.vip.VipActivity
import com.zalratec.hailiangxs.utils.FunUtils
import com.zalratec.hailiangxs.utils.NetworkUtils2
import com.zalratec.hailiangxs.utils.StatisticsUtils
import com.zalratec.hailiangxs.utils.ToastUtils
import java.nio.charset.StandardCharsets
import java.util.HashMap
import org.greenrobot.eventbus.EventBus
import rx.Observable
import rx.Subscriber
import rx.schedulers.Schedulers

/**
 * mContext is the hosting ReadActivity; CacheChaptersSubscriber calls setVipData on it, and the ad
 * and coin dialogs start from it. chapter_start_id is the first chapter sent to the server: a
 * manual full-book cache resets it to 1, and each finished full-book batch moves it forward.
 */
class BookCacheDialog(
    var mContext: ReadActivity, val book: Books.Book, var chapter_start_id: Int?
) : Dialog(mContext) {
    /**
     * Batch size for full-book caching, and the count sent with it. A batch that returns exactly
     * this many chapters starts another batch.
     */
    val cacheNum = 200
    /**
     * Chapter id computed for the last item of the latest batch; it becomes chapter_start_id for
     * the next full-book batch.
     */
    var chapter_cache_id = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must run before setContentView, because a window feature cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_book_cache)
        val mWindow = window!!
        // The transparent background lets the layout's own shape show, and FLAG_DIM_BEHIND with
        // dimAmount 0.4 darkens the reader behind the dialog.
        mWindow.setBackgroundDrawableResource(android.R.color.transparent)
        val layoutParams = mWindow.attributes
        layoutParams.dimAmount = 0.4f
        mWindow.attributes = layoutParams
        mWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)

        // Tapping outside does not close the dialog, so a tap near its edge cannot drop the
        // options while they load.
        setCanceledOnTouchOutside(false)
        initView()
    }

    /**
     * Binds both lists before the request starts, so the response only has to replace their data.
     * The VIP state is set once from the login state, then set again if the response holds
     * vip_info.
     */
    fun initView() {
        findViewById<View>(R.id.imgClose).setOnClickListener { dismiss() }

        // Opens the VIP page for this book and reports statistics event 4/4 with its id, then
        // closes this dialog.
        findViewById<View>(R.id.vipOpenTv).setOnClickListener {
            if (book != null) {
                VipActivity.startVip(mContext, false, book.book_id)
                StatisticsUtils.report(
                    4,
                    4,
                    book.book_id
                )
            } else {
                VipActivity.startVip(mContext)
                StatisticsUtils.report(
                    4,
                    4
                )
            }
            dismiss()
        }
        // Second VIP button, used for pay_type 1 when the user is not a VIP; setVipState hides the
        // list for that case and shows only this button.
        findViewById<View>(R.id.vipOpenTv1).setOnClickListener {
            if (book != null) {
                VipActivity.startVip(mContext, false, book.book_id)
                StatisticsUtils.report(
                    4,
                    4,
                    book.book_id
                )
            } else {
                VipActivity.startVip(mContext)
                StatisticsUtils.report(
                    4,
                    4
                )
            }
            dismiss()
        }
        val dayAdapter = DayAdapter()
        val manager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.dayRecyclerView).apply {
            layoutManager = manager
        }
        // The layout manager is set first, so the adapter attaches to a RecyclerView that can
        // already lay out rows.
        dayAdapter.bindToRecyclerView(findViewById(R.id.dayRecyclerView))

        val cacheAdapter = CacheAdapter(book)
        findViewById<RecyclerView>(R.id.cacheRecyclerView).apply {
            layoutManager = LinearLayoutManager(mContext)
        }
        cacheAdapter.bindToRecyclerView(findViewById(R.id.cacheRecyclerView))
        // pay_type decides the action. For 0, only options with status 1 start caching; others
        // show their rel_name as a toast. For 1, any option caches. For 2, the coin dialog gets
        // the price, plus order_price only when logged in (otherwise 0), and takes over the
        // purchase. Option type 1 caches its own chapter_number chapters; any other type caches a
        // full batch of cacheNum from chapter 1.
        cacheAdapter.setOnItemClickListener { adapter, _, position ->
            val data = adapter.getItem(position) as ChapterCacheInfoResp.CacheRelListInfo
            when (book.pay_type) {
                0 -> if (data.status == 1) {
                    if (data.type == 1) {
                        cacheChapters(data.chapter_number, 1)
                    } else {
                        cacheChapters(cacheNum, 2)
                    }
                    dismiss()
                } else {
                    ToastUtils.showCustom(mContext, data.rel_name)
                }

                1 -> {
                    if (data.type == 1) {
                        cacheChapters(data.chapter_number, 1)
                    } else {
                        cacheChapters(cacheNum, 2)
                    }
                    dismiss()
                }

                2 -> {
                    val nums = if (data.type == 1) {
                        data.chapter_number
                    } else {
                        cacheNum
                    }
                    BookCacheCoinDialog(
                        mContext, data.price,
                        if (UserManager.isLogin()) data.order_price else 0,
                        nums, data.type, this@BookCacheDialog, book.book_id
                    ).show()
                    dismiss()
                }
            }
        }

        // Provisional state based on login only; the server's is_vip may change it in onSuccess.
        setVipState(if (UserManager.isLogin()) 1 else 0)
        // The "chapter_number" key carries book_from_id, and chapter_id is the current start
        // chapter; a null start is sent as the text "null".
        val data: MutableMap<String, String> = HashMap()
        data["chapter_number"] = book.book_from_id.toString()
        data["book_id"] = book.book_id.toString()
        data["chapter_id"] = chapter_start_id.toString()
        BookApiClient.getInstance().getChapterCacheInfo(data)
            .subscribe(object : LoggingSubscriber<ChapterCacheInfoResp?>() {
                override fun onError(e: Throwable?) {
                    super.onError(e)
                    LogUtils.e(e?.let { ne -> ne.printStackTrace() })
                }

                // Any null part of the response is skipped on its own, so a response without
                // vip_info still fills the lists and stores the balance.
                override fun onSuccess(resp: ChapterCacheInfoResp?) {
                    super.onSuccess(resp)
                    if (FunUtils.isSuccess(resp?.code)) {
                        resp?.result?.vip_info?.let {
                            // The same is_vip goes to AppCache and drives setVipState, so the
                            // global VIP flag and the dialog's views agree.
                            findViewById<TextView>(R.id.vipTimeTv).text = "您当前是会员，" + it.vip_expire_time;
                            AppCache.setUserVip(it.is_vip);
                            setVipState(it.is_vip);
                        }

                        resp?.result?.read_time_info?.let { dayAdapter.replaceData(it) }
                        resp?.result?.cache_rel_list?.let { cacheAdapter.replaceData(it) }
                        resp?.result?.let { AppCache.setUserBookBalance(it.user_book_balance) };
                    }
                }
            })
    }

    /**
     * Shows or hides views by pay_type and is_vip (1 = VIP). For pay_type 0, a VIP sees the expiry
     * text instead of the day strip, and asset_type 2 hides both the day strip and the VIP block.
     * For pay_type 1, a non-VIP gets neither the option list nor the VIP block, only vipOpenTv1.
     */
    private fun setVipState(is_vip: Int) {
        when (book.pay_type) {
            0 -> {
                if (is_vip == 1) {
                    findViewById<TextView>(R.id.vipTimeTv).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.timeLayout).visibility = View.GONE
                    findViewById<TextView>(R.id.vipOpenTv).text = "立即续费"
                } else {
                    findViewById<TextView>(R.id.vipTimeTv).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.timeLayout).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.vipOpenTv).text = "立即开通"
                }
                if (book.user_book_chapter_list.asset_type == 2) {
                    findViewById<LinearLayout>(R.id.timeLayout).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.openVipLayout).visibility = View.GONE
                }
            }
            1 -> {
                findViewById<LinearLayout>(R.id.timeLayout).visibility = View.GONE
                if (is_vip == 1) {
                    findViewById<RelativeLayout>(R.id.openVipLayout).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.vipTimeTv).visibility = View.VISIBLE
                    findViewById<RecyclerView>(R.id.cacheRecyclerView).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.vipOpenTv1).visibility = View.GONE
                    findViewById<TextView>(R.id.vipOpenTv).text = "立即续费"
                } else {
                    findViewById<RelativeLayout>(R.id.openVipLayout).visibility = View.GONE
                    findViewById<TextView>(R.id.vipOpenTv1).visibility = View.VISIBLE
                    findViewById<RecyclerView>(R.id.cacheRecyclerView).visibility = View.GONE
                    findViewById<TextView>(R.id.vipOpenTv).text = "立即开通"
                }
            }

            2 -> {
                findViewById<LinearLayout>(R.id.timeLayout).visibility = View.GONE
                findViewById<TextView>(R.id.contentTv).text = "缓存后续章节，已缓存章节不扣费"
                findViewById<RelativeLayout>(R.id.openVipLayout).visibility =
                    View.VISIBLE
                if (is_vip == 1) {
                    findViewById<TextView>(R.id.vipDiscountTv).visibility = View.GONE
                    findViewById<TextView>(R.id.vipTimeTv).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.vipOpenTv).text = "立即续费"
                } else {
                    findViewById<TextView>(R.id.vipDiscountTv).visibility = View.VISIBLE
                    // Discount figure comes from the system config's vip_book_discount and falls
                    // back to 0 when the config or field is missing.
                    findViewById<TextView>(R.id.vipDiscountTv).text =
                        "会员可" + ((MainApplication.getInstance().sysInitBean.sys_conf?.vip_book_discount)
                            ?: 0) + "折缓存"
                    findViewById<TextView>(R.id.vipOpenTv).text = "立即开通"
                }
            }
        }
    }

    //缓存章节
    fun cacheChapters(chapterNum: Int, type: Int, isAuto: Boolean = false) {
        // Starts a cache request for chapterNum chapters of the given type (1 = range after the
        // current chapter, 2 = whole book). isAuto marks a follow-up full-book batch that
        // CacheChaptersSubscriber starts itself.
        if (!NetworkUtils.isConnected()) {
            com.blankj.utilcode.util.ToastUtils.showShort("没有网络，请检查网络连接状态")
            return
        }
        // Only one cache task runs at a time. The "cacheTask" flag is set just below and cleared
        // when the batch ends or is refused, or early when the network drops.
        if (SPUtils.getInstance().getBoolean("cacheTask")) {
            com.blankj.utilcode.util.ToastUtils.showShort("正在为您做缓存任务，请耐心等待")
            return
        }
        // The flag is set before the request starts; every end or failure path in
        // CacheChaptersSubscriber must clear it, or later caching stays refused.
        SPUtils.getInstance().put("cacheTask", true)
        when (type) { //1为指定章节 2为全本缓存
            2 -> {
                // A follow-up batch keeps the chapter_start_id that the last batch moved forward;
                // only a user-started full cache restarts from chapter 1.
                if (!isAuto) {
                    chapter_start_id = 1;
                    com.blankj.utilcode.util.ToastUtils.showShort("开始缓存全本");
                }
            }

            else -> com.blankj.utilcode.util.ToastUtils.showShort("开始缓存后" + chapterNum + "章");
        }

        val params: MutableMap<String, String> = HashMap()
        params["book_from_id"] = book.book_from_id.toString()
        params["book_id"] = book.book_id.toString()
        params["chapter_start_id"] = chapter_start_id?.toString().toString()
        params["count"] = chapterNum.toString()
        params["type"] = type.toString()
        // The subscriber keeps type and chapterNum so it can choose batching, progress style and
        // the final message.
        BookApiClient.getInstance().getReadCache(params).subscribe(
            CacheChaptersSubscriber(
                type,
                chapterNum
            )
        )
    }

    /**
     * Plays an ad after a successful cache request. It returns early only when ads are disabled
     * and no reward is available; the channel name picks a reward video or a full-screen video.
     */
    private inner class ShowAdRunnable : Runnable {
        override fun run() {
            if (!NetworkUtils2.isAdEnabled(mContext) && !NetworkUtils2.isRewardAvailable(
                    mContext
                )
            ) {
                return
            }
            if (MainApplication.getInstance().channelName == "aikanxiaoshuo") {
                RewardVideoActivity.start(mContext, "chapterCache", book.book_id)
            } else {
                FullScreenVideoActivity.start(
                    mContext,
                    "chapterCache", book.book_id
                )
            }
        }
    }

    private inner class CacheChaptersSubscriber(private val type: Int, private val count: Int) :
        LoggingSubscriber<ReadCacheResp?>() {
        override fun onSuccess(resp: ReadCacheResp?) {
            super.onSuccess(resp)
            if (FunUtils.isSuccess(resp?.code)) {
                // A success code with no chapter list ends the task here and clears the busy flag.
                val result = resp?.result ?: run {
                    SPUtils.getInstance().put("cacheTask", false)
                    return
                }
                if (book.pay_type == 2) {   // a range the server sold joins the book's bought chapters, as PageLoader adds one
                    AppCache.addBuyChapters("" + book.book_id, result.filter { it.pay_status == 1 }.map { "" + it.chapter_id })
                    EventBus.getDefault().post(BuyChapterSuccessEvent())   // the chapter on screen redraws with its bought text
                }
                val app: MainApplication = MainApplication.getInstance()
                // Refreshes the reader's VIP data after each successful batch, since the request
                // may have charged coins or changed the balance.
                mContext.setVipData()
                // The ad only plays when the "pos_17" ad config exists; it starts on the UI thread
                // because it launches an activity.
                if (FunUtils.getAdBean("pos_17") != null) {
                    mContext.runOnUiThread(ShowAdRunnable())
                }
                // The network is checked before each chapter; losing it stops the rest of the
                // batch, posts a paused message and clears the flag.
                for (i in result.indices) {
                    if (!NetworkUtils.isConnected()) {
                        EventBusPoster.postChapterCache("网络异常，缓存暂停......", false)
                        com.blankj.utilcode.util.ToastUtils.showShort("没有网络，请检查网络连接状态")
                        SPUtils.getInstance().put("cacheTask", false)
                        return
                    }
                    // Example: with chapter_start_id 1 and 200 results, i = 0..199 gives chapterId
                    // 2..201 and file index 1..200. chapter_cache_id becomes 201, so the next
                    // batch's files start at 201 with no gap. A null start gives chapterId = i.
                    val chapterId = (chapter_start_id?.let { it + 1 } ?: 0) + i
                    // Chapters already saved under this index are skipped. Each missing one first
                    // waits mbps_time milliseconds (100 if not configured) on the current thread.
                    if (BookCacheManager.getInstance().getChapterFile(book.book_id, chapterId - 1) == null) {  //如果没有缓存
                        Thread.sleep((app.sysInitBean?.sys_conf?.mbps_time ?: 100).toLong())
                        // Each text is written on the io scheduler; the loop does not wait, so
                        // progress and the final message can be posted before the writes end.
                        Observable.just(result[i].content)
                            .map { it }
                            .subscribeOn(Schedulers.io())
                            .subscribe(
                                ChapterSaveSubscriber(
                                    chapterId,
                                    result,
                                    i
                                )
                            )
                    }
                    // The full-book flag is cleared on the last item, so the follow-up
                    // cacheChapters call below passes its busy check.
                    if (i == result.size - 1) {
                        chapter_cache_id = chapterId
                        if (type == 2) SPUtils.getInstance().put("cacheTask", false);
                    }
                    // Integer percent. Full-book progress is measured against book.chapter_count:
                    // chapterId 101 of 500 gives 20%. A range uses the loop index: the last of 50
                    // items shows 98%, and the done message follows.
                    if (type == 2) {
                        EventBusPoster.postChapterCache("正在缓存......" + (chapterId * 100) / book.chapter_count + "%", false)
                    } else {
                        EventBusPoster.postChapterCache("正在缓存......" + (i * 100) / result.size + "%", false)
                    }
                }
                if (type == 2) {
                    // A full batch means more chapters may remain, so the next batch starts at
                    // chapter_cache_id with isAuto true. A shorter batch ends the whole-book run.
                    if (result.size == cacheNum) {//继续缓存下一批章节
                        chapter_start_id = chapter_cache_id
                        cacheChapters(cacheNum, 2, true)
                    } else {
                        SPUtils.getInstance().put("cacheTask", false)
                        EventBusPoster.postChapterCache("已为您缓存全本", true)
                        com.blankj.utilcode.util.ToastUtils.showShort("已为您缓存全本")
                    }
                } else {
                    // Reports the requested count, not the number of chapters returned.
                    EventBusPoster.postChapterCache("已为您缓存后" + count + "章", true)
                    com.blankj.utilcode.util.ToastUtils.showShort("已为您缓存后" + count + "章")
                }
            } else {
                // A failure code shows the server's message and frees the flag for a new attempt.
                com.blankj.utilcode.util.ToastUtils.showShort(resp?.message)
                SPUtils.getInstance().put("cacheTask", false)
            }
        }

        override fun onResult(success: Boolean, resp: ReadCacheResp?, e: Throwable?) {
            super.onResult(success, resp, e)
            // Single-range caching clears the busy flag whenever the request finishes, whether it
            // succeeds or fails. Full-book caching clears it in onSuccess, or here when it fails.
            if (type == 1 || !success) {
                SPUtils.getInstance().put("cacheTask", false);
            }
        }

        /**
         * Only shows a generic failure toast; clearing the flag is done in onResult.
         */
        override fun onFailure(msg: String?) {
            com.blankj.utilcode.util.ToastUtils.showShort("缓存失败...")
        }
    }

    /**
     * Turns one chapter's server content into text and saves it under file index chapterId - 1,
     * the same index the check in CacheChaptersSubscriber uses. index is the chapter's position in
     * the batch.
     */
    private inner class ChapterSaveSubscriber(
        private val chapterId: Int, private val chapters: List<BookChapterBean>, private val index: Int
    ) : Subscriber<String>() {
        override fun onNext(t: String) {
            // Content containing "encry" has a marker removed from the fetched text, and the rest
            // is Base64-decoded as UTF-8.
            var result = BookApiClient.getInstance().readRemoteText(t)
            if (t.contains("encry")) {
                // The marker is the book id, a dash, the file index and a fixed suffix: book 12,
                // chapterId 5 gives "12-4" followed by that suffix.
                val key = book.book_id.toString() + "-" + (chapterId - 1) + "01234567"
                result = Base64.decode(result.replace(key, "").toByteArray(), Base64.DEFAULT)
                    .toString(StandardCharsets.UTF_8)
            }
            if (!TextUtils.isEmpty(result) && !TextUtils.isEmpty(result)) {
                // Only non-empty text is saved, so an empty chapter stays missing and a later run
                // will try it again.
                BookCacheManager.getInstance().saveChapter(book.book_id, chapterId - 1, result)
                if (book.pay_type == 1) {
                    // For pay_type 1 the chapter bean is also stored in AppCache under the book id
                    // and the same file index.
                    AppCache.saveBookChapter(chapters[index], book.book_id.toString(), (chapterId - 1).toString())
                }
                // For books that are not pay_type 0, the batch's first saved chapter posts
                // BuyChapterSuccessEvent once, so the open page can redraw.
                if (index == 0 && book.pay_type != 0) {
                    EventBus.getDefault().post(BuyChapterSuccessEvent())
                }
            }
        }

        /**
         * A failed save is only logged; the file stays missing, so the next cache run fetches that
         * chapter again.
         */
        override fun onError(e: Throwable?) {
            LogUtils.e(e);
        }

        override fun onCompleted() {
        }
    }

    /**
     * One cell per reading day: the names "today" and "yesterday" get local labels and other names
     * show as given. Status 0 shows muted text with the not-done icon, and any other status shows
     * white text with the done icon.
     */
    class DayAdapter : BaseQuickAdapter<ChapterCacheInfoResp.ReadTimeInfo, BaseViewHolder>(R.layout.item_dialog_book_cache_top) {
        override fun convert(helper: BaseViewHolder, item: ChapterCacheInfoResp.ReadTimeInfo?) {
            val timeTv = helper.getView<TextView>(R.id.timeTv)
            val dayTv = helper.getView<TextView>(R.id.dayTv)
            timeTv.text = "" + item?.r_time
            dayTv.text = when (item?.name) {
                "today" -> "今天"
                "yesterday" -> "昨天"
                else -> item?.name
            }
            if (item?.status == 0) {
                dayTv.setTextColor(mContext.resources.getColor(R.color._F5C2B5))
                timeTv.setTextColor(mContext.resources.getColor(R.color._F5C2B5))
                (helper.getView<View>(R.id.typeImg) as ImageView).setImageResource(R.drawable.ic_dialog_book_cache_done_not)
            } else {
                dayTv.setTextColor(mContext.resources.getColor(R.color.white))
                timeTv.setTextColor(mContext.resources.getColor(R.color.white))
                (helper.getView<View>(R.id.typeImg) as ImageView).setImageResource(R.drawable.ic_dialog_book_cache_done)
            }
        }
    }


    /**
     * Option row; the book decides whether the rel_name line shows and which colours apply.
     */
    class CacheAdapter(val book: Books.Book) : BaseQuickAdapter<ChapterCacheInfoResp.CacheRelListInfo, BaseViewHolder>(R.layout.item_dialog_book_cache_bottom) {
        override fun convert(helper: BaseViewHolder, item: ChapterCacheInfoResp.CacheRelListInfo?) {
            helper.setText(R.id.titleTv, item?.title)
                .setText(R.id.relTimeTv, item?.rel_name)
            val titleTv = helper.getView<TextView>(R.id.titleTv)
            val timeTv = helper.getView<TextView>(R.id.relTimeTv)
            // The rel_name line shows only for a logged-out user on a pay_type 0 book whose
            // asset_type is not 2.
            if (!UserManager.isLogin() && book.pay_type == 0 && book.user_book_chapter_list.asset_type != 2
            )
                timeTv.visibility = View.VISIBLE
            else timeTv.visibility = View.GONE

            val layout = helper.getView<LinearLayout>(com.app.reader.ppxs.R.id.layout)
            // Grey only for status 0 on a pay_type 0 book, the case where tapping shows a toast
            // instead of caching; every other row gets the orange style.
            if (item?.status == 0 && 0 == book.pay_type) {
                layout.setBackgroundResource(R.drawable.shap_grey_status_25)
                titleTv.setTextColor(mContext.resources.getColor(R.color._F75E04))
                timeTv.setTextColor(mContext.resources.getColor(R.color._F75E04))
            } else {
                layout.setBackgroundResource(R.drawable.shap_vip_orange_status)
                titleTv.setTextColor(mContext.resources.getColor(R.color.white))
                timeTv.setTextColor(mContext.resources.getColor(R.color._FFC189))
            }
        }
    }
}
