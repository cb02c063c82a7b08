/*
 * Shows a book's detail page: it loads the book by id, fills a header that sits inside a
 * RecyclerView list, and lets the reader start reading, join the bookshelf, share, open VIP or
 * browse the chapter catalog in a right-side drawer. getLayoutId reads the id and source from the
 * intent, configViews builds the adapters and header views, and initDatas calls loadBookDetail. On
 * success, loadBookDetail sets mBook and then starts the catalog, banner ad, similar-books and
 * also-read requests. Most handlers read the shared mBook, so they check for null until the first
 * load succeeds. EventBus subscribers refresh the bookshelf button, the price text, the banner ad
 * and the share reward.
 */
package com.zalratec.hailiangxs.page.detail

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.jiguang.share.android.api.JShareInterface
import cn.jiguang.share.android.api.PlatActionListener
import cn.jiguang.share.android.api.Platform

import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTBannerAd
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.MainApplication
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.BookCatalogs
import com.zalratec.hailiangxs.bean.BookResp
import com.zalratec.hailiangxs.bean.Books
import com.zalratec.hailiangxs.bean.BuyChapterBean
import com.zalratec.hailiangxs.bean.MultiBooksResp
import com.zalratec.hailiangxs.bean.OpenVipEvent
import com.zalratec.hailiangxs.bean.RewardVideoEvent
import com.zalratec.hailiangxs.bean.ShareEvent
import com.zalratec.hailiangxs.bean.ShareResp
import com.zalratec.hailiangxs.bean.UpdateShuJiaEvent
import com.zalratec.hailiangxs.commonViews.SecondsKillTimeView
import com.zalratec.hailiangxs.config.AdManager2
import com.zalratec.hailiangxs.config.AppCache
import com.zalratec.hailiangxs.config.BookCacheManager
import com.zalratec.hailiangxs.config.UserManager
import com.zalratec.hailiangxs.net.LoggingSubscriber
import com.zalratec.hailiangxs.page.read.ReadActivity
import com.zalratec.hailiangxs.page.vip.VipActivity
import com.zalratec.hailiangxs.utils.DateUtils
import com.zalratec.hailiangxs.utils.DialogUtils
import com.zalratec.hailiangxs.utils.FunUtils
import com.zalratec.hailiangxs.utils.RvFastScroller
import com.zalratec.hailiangxs.utils.ScreenUtils
import com.zalratec.hailiangxs.utils.ScrollListenerUtils
import com.zalratec.hailiangxs.utils.StatisticsUtils
import com.zalratec.hailiangxs.utils.ToastUtils
import com.zalratec.hailiangxs.utils.imageloader.ImgLoader

import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap

import kotlinx.android.synthetic.main.activity_book_detail.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers
import com.blankj.utilcode.util.ActivityUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import rx.functions.Func1

/**
 * Implements View.OnClickListener so header and bottom-bar views can all send their taps to the
 * single onClick dispatcher, which branches on view id.
 */
class BookDetailActivity : BaseActivity(), View.OnClickListener {

    lateinit var mTopIv: ImageView
    lateinit var mBookCoverIv: ImageView
    lateinit var mBookNameTv: TextView
    lateinit var mBookAuthorTv: TextView
    lateinit var mBookDescTv: TextView
    lateinit var tvWordNum: TextView
    lateinit var mBookIntroTv: TextView

    /**
     * Join and read buttons of the style 2 and style 3 headers. They stay null under the other
     * styles, so each use goes through a safe call.
     */
    var tvjoin2: TextView? = null
    var tvRead2: TextView? = null

    var tvjoin3: TextView? = null
    var tvRead3: TextView? = null


    /**
     * Holds the banner ad. It lives in the header and is looked up in configViews.
     */
    lateinit var adContainer: FrameLayout

    lateinit var mStatusLl: View

    lateinit var tvFirstChapter: TextView
    lateinit var tvSecondChapter: TextView

    lateinit var llFirstChapter: LinearLayout
    lateinit var llSecondChapter: LinearLayout
    lateinit var llMoreChapter: LinearLayout

    lateinit var mSpreadIv: ImageView
    /**
     * Whether the intro text is expanded. Each tap on the intro flips it.
     */
    protected var isIntroSpread: Boolean = false

    lateinit var mDetailAdapter: DetailAdapter

    lateinit var mCatalogAdapter: CatalogAdapter
    /**
     * Kept as a field so the sort toggle can flip reverseLayout and scroll the catalog.
     */
    lateinit var mCatalogLayoutManager: LinearLayoutManager
    lateinit var mUpdateTv: TextView

    private var isTop = true

    /**
     * Source tag from the intent. It is passed on to ReadActivity, CatalogAdapter, joinShuJia and
     * the statistics reports.
     */
    private var from_source: String = ""
    /**
     * Books from the also-read request. The scroll listener logs their exposure only once this is
     * set.
     */
    private var seeBookList: List<Books.Book>? = null
    private var chapterIndexMap = HashMap<Int, Int>()

    /**
     * Book from the last successful detail load. It is null until then, and most handlers read it.
     */
    private var mBook: Books.Book? = null

    /**
     * Book id from the intent; it is 0 when the extra is missing.
     */
    private var mBookId: Int = 0


    /**
     * Fetches the catalog from the API for the "more chapters" row. Only a non-null, non-empty
     * result is used: it replaces the drawer list, scrolls to the first entry, opens the right
     * drawer and is saved through BookCacheManager under mBookId. An empty or null result leaves
     * the drawer closed and shows no message.
     */
    private fun loadBookCatalogsAsync() {
        BookApiClient.getReleaseInstance().getCatalog(mBookId)
                .subscribe(object : LoggingSubscriber<BookCatalogs>() {

                    override fun onSuccess(bookCatalogs: BookCatalogs) {

                        val catalogs = bookCatalogs.result

                        if (catalogs != null && !catalogs.isEmpty()) {
                            mCatalogAdapter.setCatalogs(catalogs)
                            if (mCatalogAdapter.itemCount > 0) {
                                rvCatalog.scrollToPosition(0)
                            }
                            drawerLayout.openDrawer(Gravity.RIGHT)
                            BookCacheManager.getInstance()
                                    .saveCatalogs(mBookId, catalogs)
                        }
                    }
                })

    }

    //获取任务奖励
    private fun getShareReward() {
        // Requests the share reward. A success code shows the coin value as a whole number; any
        // other code shows the server message instead.
        val map: MutableMap<String, String?> = HashMap()
        map["task_id"] = "13"
        BookApiClient.getReleaseInstance().getShareFuli(map).subscribe(object : LoggingSubscriber<ShareResp>() {
            override fun onResult(z: Boolean, resp: ShareResp?, e: Throwable?) {
                super.onResult(z, resp, e)
            }

            override fun onSuccess(resp: ShareResp) {
                if (FunUtils.isSuccess(resp.code)) {
                    // A success code with a null result or a null coin shows nothing.
                    resp.result?.let {
                        it.coin?.let {
                            val count = it.toInt()
                            ToastUtils.showCustom(this@BookDetailActivity, "分享成功\n恭喜获得${count}积分")
                        }
                    }
                } else {
                    ToastUtils.showCustom(this@BookDetailActivity, resp.message)
                }
            }
        })
    }


    /**
     * Routes header and bottom-bar views to onClick. It must run after configViews has looked up
     * the header views, because the lateinit fields throw if read before they are assigned.
     */
    private fun initOnClickListener() {
        llMoreChapter.setOnClickListener(this)
        mStatusLl.setOnClickListener(this)
        llFirstChapter.setOnClickListener(this)
        llSecondChapter.setOnClickListener(this)
        tv_open_vip?.setOnClickListener(this)
        tvJoin.setOnClickListener(this)
        tvRead.setOnClickListener(this)
        tvCatalogSort.setOnClickListener(this)
        ivCatalogSort.setOnClickListener(this)
    }

    /**
     * Loads the detail for mBookId. On success, mBook is set first, because getChapterList,
     * updateCollectView and the banner ad all read it. The page is then filled, and two more lists
     * are requested side by side: similar books for the category and books that other readers also
     * read. The loading dialog is dismissed from onResult rather than onSuccess.
     */
    private fun loadBookDetail() {
        showLoadingDialog()
        BookApiClient.getReleaseInstance().getNovelDetail(mBookId)
                .subscribe(object : LoggingSubscriber<BookResp>() {
                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        LogUtils.e(e)
                    }

                    override fun onResult(z: Boolean, resp: BookResp?, e: Throwable?) {
                        super.onResult(z, resp, e)
                        dismissLoadingDialog()
                    }

                    override fun onSuccess(resp: BookResp?) {
                        super.onSuccess(resp)
                        // A null response or null result leaves mBook and the page as they were,
                        // and the no-network layout keeps its state.
                        if (resp != null && resp.result != null) {
                            val book = resp!!.result!!
                            mBook = book
                            mDetailAdapter.setSimilarTitle(book.category_name)
                            getChapterList()
                            //保存已购章节信息
                            val buyChapterBean =
                                    AppCache.loadBuyChapters(BuyChapterBean::class.java)
                            // Merges this book's purchased-chapter list into the cached
                            // BuyChapterBean, keyed by the book id as a string, then saves the
                            // whole bean back.
                            buyChapterBean.put(book.book_id.toString() + "", book.user_book_chapter_list)
                            AppCache.saveBuyChapters(buyChapterBean)

                            //控制"继续阅读"/"立即阅读"文本显示
                            tvRead.text = if (mBook?.is_read == 1) "继续阅读" else "立即阅读"
                            MainApplication.getInstance().trackEventWithValue("书籍详情页排行", book.book_name + "-" + book.book_id)
                            //设置详情页内书籍信息
                            initBookData(mBook)
                            // Runs after mBook is set, because the express ad callback reads mBook
                            // with !!.
                            loadMainisBannerAd()
                            // Keeps the adapter's book id and category in step with this book,
                            // since its change buttons send them in later requests.
                            mDetailAdapter?.setNewBookId(mBookId)
                            mDetailAdapter?.categoryId = book.category_id
                            StatisticsUtils.StatConst.report(4, from_source, mBookId.toString())
                            updateCollectView(null)
                            // Similar books for this book's category fill the guess-you-like
                            // section. A null result leaves that section as it is.
                            BookApiClient
                                    .getReleaseInstance()
                                    .getMultiBooks(mBookId, mBook?.category_id)
                                    .subscribe(object : LoggingSubscriber<MultiBooksResp?>() {

                                        override fun onSuccess(resp: MultiBooksResp?) {
                                            super.onSuccess(resp)
                                            if (resp != null && resp!!.result != null) {

                                                mDetailAdapter.setSimilarData(resp!!.result!!)
                                            }
                                        }

                                        override fun onError(e: Throwable?) {
                                            super.onError(e)
                                            LogUtils.e(e)
                                        }
                                    })
                            // Requests the also-read list with type_id 16 and count 6. The result
                            // fills the adapter section and is also kept in seeBookList for
                            // exposure logging.
                            val map: MutableMap<String, String> = HashMap();
                            map["book_id"] = mBookId.toString()
                            map["type_id"] = "16"
                            map["count"] = "6"
                            BookApiClient.getReleaseInstance().changeBookList(map).subscribe(object :
                                    LoggingSubscriber<MultiBooksResp?>() {

                                override fun onSuccess(resp: MultiBooksResp?) {
                                    super.onSuccess(resp)
                                    if (FunUtils.isSuccess(resp?.code)) {

                                        resp?.result?.let {
                                            mDetailAdapter.setAllLookData(it)
                                            seeBookList = it
                                        }
                                    }

                                }

                            })

                            // The offline layout is hidden only after a successful load, so the
                            // retry button set up in configViews stays reachable until then.
                            layoutNoNet.visibility = View.GONE
                        }

                    }

                })


    }

    /**
     * Loads the header banner for ad slot pos_10; with no slot config, the container is emptied
     * and nothing loads. Express slots ask for a view as wide as the screen and a quarter as tall,
     * both converted to dp, which gives a 4:1 banner. Other slots load a plain banner; its 600x150
     * image size and a container height of a quarter of the screen width keep the same 4:1 ratio.
     */
    private fun loadMainisBannerAd() {
        if (FunUtils.getAdBean("pos_10") == null) {
            adContainer.removeAllViews()
            return
        }

        val adNative = TTAdSdk.getAdManager().createAdNative(this)
        val params = AdSlot.Builder()
                .setCodeId(FunUtils.getAdCodeId("pos_10"))
                .setSupportDeepLink(true)
        if (FunUtils.isExpressAd("pos_10")) {
            adNative.loadBannerExpressAd(params.setExpressViewAcceptedSize(ScreenUtils.px2dp(com.blankj.utilcode.util.ScreenUtils.getScreenWidth()), ScreenUtils.px2dp(com.blankj.utilcode.util.ScreenUtils.getScreenWidth() / 4f)).build(), object : TTAdNative.NativeExpressAdListener {
                override fun onError(i: Int, str: String?) {
                    LogUtils.e("书籍详情页失败")
                    LogUtils.e(str)
                    StatisticsUtils.StatConst.report(1, 10, 1, 2, mBook?.book_id
                            ?: 0)
                }

                // Keeps the first returned ad in the ad field so onDestroy can release it.
                // AdManager2 binds the ad and shows it in adContainer.
                override fun onNativeExpressAdLoad(list: List<TTNativeExpressAd>) {
                    LogUtils.e("书籍详情页加载")
                    ad = list[0]
                    ad?.let {
                        AdManager2.bindAdListener2(it, this@BookDetailActivity, mBook!!, adContainer)
                    }
                }
            })
        } else {
            adNative.loadBannerAd(params.setImageAcceptedSize(600, 150).build(), object : TTAdNative.BannerAdListener {
                override fun onBannerAdLoad(ttBannerAd: TTBannerAd?) {
                    // 设置广告轮播间隔
                    ttBannerAd?.setSlideIntervalTime(30 * 1000)

                    // Choosing a dislike reason reloads the banner for the slot.
                    ttBannerAd?.let {
                        it.setShowDislikeIcon(object : TTAdDislike.DislikeInteractionCallback {
                            override fun onSelected(position: Int, value: String?) {
                                loadMainisBannerAd()
                            }

                            override fun onCancel() {
                            }
                        })
                    }
                    val bannerView: View? = ttBannerAd?.bannerView
                    StatisticsUtils.StatConst.report(1, 10, 1, 2, mBook?.book_id
                            ?: 0)
                    // The container is emptied first so a reload replaces the old banner instead
                    // of stacking it. Its height is set to a quarter of the screen width, for
                    // example 270 px on a screen 1080 px wide.
                    bannerView?.let {
                        // 清空原有View，添加新View
                        adContainer.removeAllViews()
                        adContainer.layoutParams.height = com.blankj.utilcode.util.ScreenUtils.getScreenWidth() / 4
                        adContainer.addView(it)
                    }

                    ttBannerAd?.setBannerInteractionListener(object : TTBannerAd.AdInteractionListener {
                        override fun onAdClicked(view: View, p1: Int) {
                            // The R.id.tag_click tag marks a view after its first click, so each
                            // banner view reports its click only once. onAdShow does the same for
                            // impressions with R.id.tag_show.
                            if (view.getTag(R.id.tag_click) == null) {
                                StatisticsUtils.StatConst.report(3, 10, 1, 2, mBook?.book_id
                                        ?: 0)
                                view.setTag(R.id.tag_click, 1)
                            }
                        }

                        override fun onAdShow(view: View, p1: Int) {
                            if (view.getTag(R.id.tag_show) == null) {
                                StatisticsUtils.StatConst.report(2, 10, 1, 2, mBook?.book_id
                                        ?: 0)
                                view.setTag(R.id.tag_show, 1)
                            }
                        }

                    })
                }

                override fun onError(p0: Int, p1: String?) {
                    LogUtils.e(p1)
                    StatisticsUtils.StatConst.report(1, 10, 1, 2, mBook?.book_id
                            ?: 0)
                }


            })

        }
    }

    /**
     * Pairs with the enter animation in start(): this page slides out to the right while the page
     * below stays in place.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.stay_300, R.anim.out_to_right)
    }


    /**
     * EventBus subscriber on the main thread. It shares using the platform name and the parameters
     * that the event carries.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getShareParams(event: ShareEvent) {
        JShareInterface.share(event.platName, event.params,
                object : PlatActionListener {
                    override fun onComplete(p0: Platform?, p1: Int, p2: HashMap<String, Any>?) {
                        // Only a completed share with non-empty text sets today's dailyShareBook
                        // flag, keyed by the yyyy-MM-dd date, and claims the reward. The
                        // statistics report runs for every completed share.
                        if (!TextUtils.isEmpty(event.params.text)) {
                            val date = SimpleDateFormat("yyyy-MM-dd").format(Date())
                            SPUtils.getInstance().put("dailyShareBook$date", true)
                            getShareReward()
                        }
                        StatisticsUtils.StatConst.report(11, from_source, mBook?.category_name ?: "", "$mBookId")
                    }

                    override fun onCancel(p0: Platform?, p1: Int) {
                        com.blankj.utilcode.util.ToastUtils.showShort("分享取消")
                    }

                    override fun onError(p0: Platform?, p1: Int, p2: Int, p3: Throwable?) {
                        com.blankj.utilcode.util.ToastUtils.showShort("分享失败")
                    }
                })
    }


    companion object {
        /**
         * Click listener for the home button. It closes this activity class through
         * ActivityUtils.finishActivity, which takes the class rather than an instance.
         */
        object OnClickLauncher : View.OnClickListener{
            override fun onClick(v: View?) {
               ActivityUtils.finishActivity(BookDetailActivity::class.java)
            }
        }

        /**
         * RxJava mapper that ignores its input and reads the catalog text for cacheKey through
         * BookApiClient.readRemoteText, inside call. It then parses the text as a JSON array of
         * BookCatalog with Gson. A null or empty text yields null, which getChapterList treats as
         * nothing to show.
         */
        class CachedCatalogLoader(private val cacheKey: String?):Func1<String?,List<BookCatalogs.BookCatalog>?>{
            override fun call(t: String?): List<BookCatalogs.BookCatalog>? {
                val catalogContent = BookApiClient.getReleaseInstance().readRemoteText(cacheKey)
                var bookCatalogs:List<BookCatalogs.BookCatalog>?=null
                if(!TextUtils.isEmpty(catalogContent)){
                    // The anonymous TypeToken subclass keeps the generic List<BookCatalog> type
                    // for Gson, which a plain class literal would lose to type erasure.
                    bookCatalogs = Gson().fromJson(catalogContent,object : TypeToken<List<BookCatalogs.BookCatalog>>() {}.type)
                }
                return bookCatalogs
            }
        }

        /**
         * Intent extra keys, shared by start(), getLayoutId, onNewIntent and configViews.
         */
        private var bookIdExtra = "BOOK_ID"
        private var fromSourceExtra = "FROM_SOURE"
        private var showHomeGuideExtra = "show_home_guide"

        /**
         * Starts the detail page for bookId. show_home_guide is true when a detail page is already
         * in the activity stack. A non-Activity context gets FLAG_ACTIVITY_NEW_TASK, which Android
         * requires when an activity is started from outside one. Only an Activity can apply the
         * slide-in transition.
         */
        fun start(activity: Context, bookId: Int, from_source: String = "") {
            val intent = Intent(activity, BookDetailActivity::class.java)
            intent.putExtra(bookIdExtra, bookId)
            intent.putExtra(fromSourceExtra, from_source)
            intent.putExtra(showHomeGuideExtra, com.blankj.utilcode.util.ActivityUtils.isActivityExistsInStack(BookDetailActivity::class.java))
            if (activity !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            activity.startActivity(intent)
            if (activity is Activity) {
                activity.overridePendingTransition(R.anim.in_from_right, R.anim.stay_300)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

    }

    /**
     * Dispatches, by view id, every tap registered with this listener. The chapter and read
     * actions open ReadActivity with mBook and from_source.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.llFirstChapter -> {
                // Opens the first chapter with index 1, matching the position + 1 index that the
                // second-chapter branch passes.
                ReadActivity.invoke(this@BookDetailActivity, mBook, 1, from_source)
            }
            R.id.llMoreChapter -> {
                loadBookCatalogsAsync()
            }
            R.id.llSecondChapter -> {
                // Needs the book's second preview chapter and a loaded catalog. It finds that
                // chapter's position in the catalog by chapter_id and passes position + 1; a match
                // at position 1 opens index 2. reverseLayout only changes how the list is drawn,
                // so the data order and this index stay the same. With no match, or before
                // getChapterList fills the catalog, the tap does nothing.
                if (mBook != null && mBook!!.chapters != null && mBook!!.chapters.size > 1 && mCatalogAdapter.data.size > 0) {
                    for (i in 0 until mCatalogAdapter.data.size) {
                        if ((mCatalogAdapter.data[i] as BookCatalogs.BookCatalog).chapter_id == mBook!!.chapters.get(1).chapter_id) {
                            ReadActivity.invoke(this@BookDetailActivity, mBook, i + 1, from_source)
                            break
                        }
                    }
                }
            }
            R.id.ivCatalogSort,
            R.id.tvCatalogSort -> {
                // Flips the catalog order on screen only; the adapter data keeps its order. In
                // reverse, the last item is drawn at the top, for example position 119 of 120
                // chapters, so the list scrolls to it.
                if (mCatalogLayoutManager.reverseLayout) {
                    mCatalogLayoutManager.reverseLayout = (false)
                    tvCatalogSort.text = "倒序"
                    ivCatalogSort.rotation = 0f
                    mCatalogLayoutManager.scrollToPosition(0)
                } else {
                    mCatalogLayoutManager.reverseLayout = (true)
                    tvCatalogSort.text = "正序"
                    ivCatalogSort.rotation = 180f
                    mCatalogLayoutManager.scrollToPosition(mCatalogAdapter.itemCount - 1)
                }
            }
            R.id.tvJoin, R.id.tvjoin2, R.id.tvjoin3 -> {
                // Acts only while the button does not already read 已加入书架. A book with is_read == 1
                // also returns here without being joined.
                if (tvJoin.text != "已加入书架") {
                    if (mBook?.is_read == 1) {
                        return
                    }
                    FunUtils.joinShuJia(this, mBook, from_source)
                }
            }
            // Needs a loaded book, so the read buttons do nothing before the detail load succeeds.
            R.id.tvRead, R.id.tvRead2, R.id.tvRead3 -> {
                if (mBook != null) {
                    ReadActivity.invoke(this@BookDetailActivity, mBook!!, from_source)
                    StatisticsUtils.StatConst.report(15, from_source, mBook?.category_name ?: "", "${mBook?.book_id}")
                }
            }
            // The status row opens the reader with index -1.
            R.id.ll_status -> {
                ReadActivity.invoke(this@BookDetailActivity, mBook, -1, from_source)
            }
            R.id.tv_open_vip -> {
                VipActivity.startVip(this@BookDetailActivity)
            }
        }
    }

    /**
     * Releases the express banner ad kept in ad, if one was loaded.
     */
    override fun onDestroy() {
        super.onDestroy()
        ad?.destroy()
    }


    /**
     * Back closes the open catalog drawer first and consumes the key. Only with the drawer closed
     * does the key reach the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            drawerLayout.closeDrawer(Gravity.RIGHT)
            return true
        }

        return super.onKeyDown(keyCode, event)
    }

    /**
     * A new intent delivered to this instance replaces mBookId and from_source, reloads the detail
     * and scrolls the list back to the top.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        mBookId = intent.getIntExtra(bookIdExtra, 0)
        from_source = intent.getStringExtra(fromSourceExtra)
        loadBookDetail()
        rvDetail.smoothScrollToPosition(0)
    }

    /**
     * Closes the catalog drawer whenever the page resumes, for example on returning from the
     * reader.
     */
    override fun onResume() {
        super.onResume()
        if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            drawerLayout.closeDrawer(Gravity.RIGHT)
        }
        tvRead.text = "继续阅读"
    }


    /**
     * Refreshes the price and VIP text after a VIP event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun openvip(event: OpenVipEvent) {
        setBookPrice()
    }

    /**
     * Reloads the banner after a reward video event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun rewardEvent(event: RewardVideoEvent) {
        loadMainisBannerAd()
    }

    /**
     * Also called directly with null after each detail load. The bookshelf state comes from
     * MainApplication's bookList.contains(mBook), so it depends on how Books.Book defines
     * equality.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateCollectView(event: UpdateShuJiaEvent?) {
        if (MainApplication.getInstance().bookList.contains(mBook)) {
            tvJoin.text = "已加入书架"
            tvjoin2?.let {
                it.text = "已加入书架"
                // A freshly loaded drawable has empty bounds, and setCompoundDrawables draws with
                // whatever bounds the drawable has. They are therefore set to its minimum size
                // before it is attached.
                val drawable = ContextCompat.getDrawable(this@BookDetailActivity, R.drawable.ic_shujia_joined2)
                drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                it.setCompoundDrawables(drawable, null, null, null)
            }
            tvjoin3?.let {
                it.text = "已加入书架"
                val drawable = ContextCompat.getDrawable(this@BookDetailActivity, R.drawable.ic_shujia_joined3)
                drawable?.setBounds(0, 0, drawable.minimumWidth ?: 0, drawable.minimumHeight ?: 0)
                it.setCompoundDrawables(drawable, null, null, null)
            }
        } else {
            tvJoin.text = "加入书架"
            tvjoin2?.let {
                it.text = "加入书架"
                val drawable = ContextCompat.getDrawable(this@BookDetailActivity, R.drawable.ic_shujia_join)
                drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                it.setCompoundDrawables(drawable, null, null, null)
            }
            tvjoin3?.let {
                it.text = "加入书架"
                val drawable = ContextCompat.getDrawable(this@BookDetailActivity, R.drawable.ic_shujia_join3)
                drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                it.setCompoundDrawables(drawable, null, null, null)
            }
        }
    }

    /**
     * Builds the page before any data arrives: the status-bar spacer, the detail adapter and
     * header, the catalog drawer, the title-bar actions, the style-specific buttons and the
     * offline layout. It reads mBookId and from_source, so getLayoutId must have set them first.
     */
    override fun configViews() {
        val lp = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, BarUtils.getStatusBarHeight())
        top_view.layoutParams = lp
        mDetailAdapter = DetailAdapter(this, mBookId, rvDetail)
        rvDetail.adapter = mDetailAdapter
        val headerView: View
        // The detail style picks the header layout. Any value other than 2 or 3 uses the style 1
        // layout.
        when (FunUtils.getDetailStyle()) {
            "1" -> headerView = LayoutInflater.from(this@BookDetailActivity)
                    .inflate(R.layout.header_detail, rvDetail, false)
            "2" -> headerView = LayoutInflater.from(this@BookDetailActivity)
                    .inflate(R.layout.header_detail2, rvDetail, false)
            "3" -> headerView = LayoutInflater.from(this@BookDetailActivity)
                    .inflate(R.layout.header_detail3, rvDetail, false)
            else -> headerView = LayoutInflater.from(this@BookDetailActivity)
                    .inflate(R.layout.header_detail, rvDetail, false)
        }
        mDetailAdapter.setHeader(headerView)


        // These views live inside the inflated header, so they are looked up there rather than in
        // the activity layout.
        mTopIv = headerView.findViewById(R.id.iv_top)
        mBookCoverIv = headerView.findViewById(R.id.iv_book_cover)
        mBookNameTv = headerView.findViewById(R.id.tv_book_name)
        mBookAuthorTv = headerView.findViewById(R.id.tv_book_author)
        mBookDescTv = headerView.findViewById(R.id.tv_book_desc)
        tvWordNum = headerView.findViewById(R.id.tvWordNum)
        mBookIntroTv = headerView.findViewById(R.id.tv_book_intro)

        adContainer = headerView.findViewById(R.id.adContainer)
        mStatusLl = headerView.findViewById(R.id.ll_status)
        mUpdateTv = headerView.findViewById(R.id.tv_book_update)

        llFirstChapter = headerView.findViewById(R.id.llFirstChapter)
        llSecondChapter = headerView.findViewById(R.id.llSecondChapter)
        tvFirstChapter = headerView.findViewById(R.id.tvFirstChapter)

        llMoreChapter = headerView.findViewById(R.id.llMoreChapter)
        tvSecondChapter = headerView.findViewById(R.id.tvSecondChapter)

        mSpreadIv = headerView.findViewById(R.id.iv_spread)

        // Stored in the field so setBookPrice and initOnClickListener can reach the header's VIP
        // button.
        tv_open_vip = headerView.findViewById(R.id.tv_open_vip)

        mCatalogLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rvCatalog.layoutManager = mCatalogLayoutManager

        mCatalogAdapter = CatalogAdapter(this, from_source)
        rvCatalog.adapter = mCatalogAdapter
        RvFastScroller.attach(rvCatalog)

        // Posted so it runs after layout, when the image has its real width and height. The
        // fg_detail_top drawable is then sized to the image and added as an overlay.
        mTopIv.post(object : Runnable {
            override fun run() {
                val width = mTopIv.width
                val height = mTopIv.height
                val drawable = ResourcesCompat.getDrawable(
                        resources, R.drawable.fg_detail_top, theme
                )
                drawable?.setBounds(0, 0, width, height)
                mTopIv.overlay.add(drawable)
            }
        })

        // Locked closed so a swipe cannot open the catalog on its own. It unlocks while the drawer
        // is open so a swipe can close it, and locks again once the drawer is closed.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        drawerLayout.addDrawerListener(object : DrawerLayout.SimpleDrawerListener() {
            override fun onDrawerOpened(drawerView: View) {
                super.onDrawerOpened(drawerView)
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
            }

            override fun onDrawerClosed(drawerView: View) {
                super.onDrawerClosed(drawerView)
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
            }
        })
        titleBack.setOnClickListener { finish() }
        // Sharing needs a loaded book. The link is the share base URL plus the book id, followed
        // by the channel and app id parameters.
        titleShare.setOnClickListener {
            if (mBook != null) {
                val url =
                        FunUtils.getResourceString(R.string.SHARE_BOOK_URL) + mBook!!.book_id + "?td_channelid=android&" +
                                "appid=" + FunUtils.AppID
                DialogUtils.showShareDialog(
                        this@BookDetailActivity,
                        url,
                        "发现一本好书《" + mBook!!.book_name + "》",
                        "我在" + FunUtils.getResourceString(R.string.app_name) + "看这本书，推荐给你",
                        mBook!!.book_cover.toString()
                )
                MainApplication.getInstance().trackEventWithValue("书籍详情页", "书籍分享")
            }
        }
        if (intent.getBooleanExtra(showHomeGuideExtra, false)) {
            titleHome.visibility = View.GONE
            titleHome.setOnClickListener(OnClickLauncher)
        }

        mSpreadIv.setImageResource(R.drawable.arrow_bottom)
        // The intro starts collapsed at two lines. Each tap switches between two lines and 1000
        // lines.
        mBookIntroTv.maxLines = 2
        mBookIntroTv.setOnClickListener {
            isIntroSpread = !isIntroSpread
            if (isIntroSpread) {
                mSpreadIv.setImageResource(R.drawable.arrow_top)
                mBookIntroTv.maxLines = 1000
            } else {
                mSpreadIv.setImageResource(R.drawable.arrow_bottom)
                mBookIntroTv.maxLines = 2
            }
        }

        // Style 2 turns the title bar white and hides the bottom bar, and adds no scroll listener.
        // Style 3 binds the free-VIP row, the countdown and its own buttons. Other styles keep the
        // bottom bar. Every style except 2 adds the scroll listener for the fading title bar.
        when (FunUtils.getDetailStyle()) {
            "2" -> {
                tvjoin2 = headerView.findViewById(R.id.tvjoin2)
                tvjoin2?.setOnClickListener(this)
                tvRead2 = headerView.findViewById(R.id.tvRead2)
                tvRead2?.setOnClickListener(this)
                titleLayout.post {
                    titleLayout.setBackgroundResource(R.color.white)
                    titleView.setText("书籍详情")
                    titleBack.setImageResource(R.drawable.ic_back_black)
                    titleShare.setImageResource(R.drawable.ic_share_black)
                    titleHome.setImageResource(R.drawable.ic_to_home_black)
                }
                llBottomFun.visibility = View.GONE
            }
            "3" -> {
                linFreeVip = headerView.findViewById(R.id.linFreeVip)
                tv_open_vip3 = headerView.findViewById(R.id.tv_open_vip3)
                killTimeView = headerView.findViewById(R.id.secondKillTimeView)
                tvjoin3 = headerView.findViewById(R.id.tvjoin3)
                tvjoin3?.setOnClickListener(this)
                tvRead3 = headerView.findViewById(R.id.tvRead3)
                tvRead3?.setOnClickListener(this)
                initScrollListener()
                llBottomFun.visibility = View.GONE
            }
            else -> {
                llBottomFun.visibility = View.VISIBLE
                initScrollListener()
            }

        }

        initOnClickListener()

        // When offline at setup, the no-network layout is shown and its button retries
        // loadBookDetail.
        if (!NetworkUtils.isConnected()) {
            layoutNoNet.visibility = View.VISIBLE
            tvbutton.setOnClickListener {
                loadBookDetail()
            }
        } else {
            layoutNoNet.visibility = View.GONE
        }
    }

    /**
     * Besides returning the layout id, this reads the book id and source from the intent, because
     * configViews and initDatas use them.
     */
    override fun getLayoutId(): Int {
        mBookId = intent.getIntExtra(bookIdExtra, 0)
        from_source = intent.getStringExtra(fromSourceExtra)
        return R.layout.activity_book_detail
    }

    /**
     * 判断价格是否显示
     */
    private fun setBookPrice() {
        // Any exception while setting the price text is logged and otherwise ignored.
        try {
            mBook?.pay_type = 0
            if (mBook?.pay_type != 0) {
                val isVip = UserManager.isVip()
                tv_open_vip?.visibility = View.VISIBLE
                val sysConfBean = MainApplication.getInstance().sysInitBean.sys_conf
                val discount = sysConfBean?.vip_book_discount ?: 0
                if (isVip) {

                    if (mBook?.pay_type == 2) {
                        //VIP单章购买
                        tvOldPrice.text = "${mBook?.word_price}书币/千字"
                        tvOldPrice.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG


                        // Uses integer arithmetic: a price of 15 with a discount of 8 gives 15 * 8
                        // / 10 = 12, with the remainder dropped.
                        val vipPrice = (mBook?.word_price
                                ?: 0) * discount / 10
                        tvVipPrice.text = "${vipPrice}书币/千字"
                        tv_open_vip?.text = "您已开通VIP，可享${discount}折优惠"
                    } else if (mBook?.pay_type == 1) {
                        //全本购买
                        tv_open_vip?.text = "您已开通VIP，会员书免费畅读"
                    }

                } else {
                    tvVipPrice.text = ""
                    tvOldPrice.text = "${mBook?.word_price}书币/千字"
                    if (mBook?.pay_type == 2) {
                        //VIP单章购买
                        tv_open_vip?.text = "会员享${discount}折优惠，前往开通"
                    } else if (mBook?.pay_type == 1) {
                        tv_open_vip?.text = "开通会员全本免费看,可省${mBook?.total_price}书币"
                    }

                }

            }
        } catch (e: Exception) {
            LogUtils.e(e.printStackTrace())
        }

    }


    var tv_open_vip: TextView? = null
    var tv_open_vip3: TextView? = null
    var killTimeView: SecondsKillTimeView? = null
    var linFreeVip: LinearLayout? = null
    var ad: TTNativeExpressAd? = null
    /**
     * Adds the detail-list listener that drives both exposure logging and the title-bar fade.
     */
    private fun initScrollListener() {
        rvDetail.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            // Running sum of vertical scroll offsets since the listener was added, used as the
            // distance scrolled from the top.
            private var totalDy = 0

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //判断当前曝光最后一个item在第八项，滑动结束才开始曝光统计
                    val lastPosition = (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                    // Logs exposure of the also-read books when scrolling stops with adapter
                    // position 8 or later visible. It does so only once seeBookList has arrived.
                    if (lastPosition > 7) {
                        seeBookList?.let {
                            ScrollListenerUtils.getInstance().uploadLog(intArrayOf(0, 2), it, chapterIndexMap, ScrollListenerUtils.tabId50001)
                        }
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                totalDy += dy
                // Fades the title bar in over the first 500 px of scrolling; for example, 250 px
                // scrolled gives alpha 0.5.
                alpha_layout.alpha = (totalDy.toFloat() / 500)
                // Past 200 px, the title shows the book name with dark icons. At or below 200 px,
                // the title is empty and the icons are white over the header image.
                if (totalDy > 200) {
                    titleView.text = mBook?.book_name ?: ""
                    titleBack.setImageResource(R.drawable.ic_back_black)
                    titleShare.setImageResource(R.drawable.ic_share_black)
                    titleHome.setImageResource(R.drawable.ic_to_home_black)
                } else {
                    titleView.text = ""
                    titleBack.setImageResource(R.drawable.ic_back_white)
                    titleShare.setImageResource(R.drawable.ic_share_white)
                    titleHome.setImageResource(R.drawable.ic_to_home_white)
                }
            }

        }
        )
    }

    /**
     * Starts the first detail load.
     */
    override fun initDatas() {
        loadBookDetail()
    }

    override fun getPageName(): String {
        return "书籍详情页"
    }

    /**
     * Fills the header and drawer from book; a null book leaves them as they are. book_is_action
     * true shows 完结, otherwise 连载. The read and word counts go through FunUtils.numberToString.
     */
    private fun initBookData(book: Books.Book?) {
        if (book == null) {
            return
        }
        mCatalogAdapter.setBook(book)
        ImgLoader.loadBookCover(mBookCoverIv, book.book_cover)
        ImgLoader.loadWithBlur(mTopIv, book.book_cover)
        mBookNameTv.text = book.book_name
        mBookAuthorTv.text = book.author_name
        val s = String.format(
                "%s | %s | %s人阅读",
                if (book.book_is_action) "完结" else "连载", book.category_name,
                FunUtils.numberToString(book.book_read_num.toString())
        )
        mBookDescTv.text = s
        mBookIntroTv.text = book.book_brief
        tvWordNum.text = String.format("%s字", FunUtils.numberToString(book.book_word_num.toString()))
        tvDrawerStatus.text = String.format(
                "%s 本书共%d章",
                if (book.book_is_action) "完结" else "连载",
                book.chapter_count
        )
        // The first preview chapter is filled whenever the list has entries. The second is filled only
        // when there are at least two; otherwise its default text stays.
        if (book.chapters != null && book.chapters.size > 0) {
            tvFirstChapter.text = book.chapters.get(0).chapter_name
            if (book.chapters.size > 1) {
                tvSecondChapter.text = book.chapters.get(1).chapter_name
            }
        } else {
            tvFirstChapter.visibility = View.GONE
            tvSecondChapter.visibility = View.GONE
        }
        mUpdateTv.text = String.format("更新至 %s", book.chapter_new_name)

        // Only style 3 shows the free-VIP row and countdown; the other styles show the price text
        // instead.
        if (FunUtils.getDetailStyle() == "3") {
            linFreeVip?.visibility = View.VISIBLE
            if (UserManager.isVip()) {
                tv_open_vip3?.text = "VIP用户限时免费"
            }
            val expire_time = book.expire_time
            // When expire_time is 0, the row is hidden and any running timer is cancelled.
            // Otherwise the timer counts down to expire_time and reloads the detail when it
            // finishes.
            if (expire_time == 0L) {
                linFreeVip?.visibility = View.GONE
                killTimeView?.cancelTimer()
            } else {
                val downTime = DateUtils.downTime(expire_time)
                killTimeView?.startTimer(downTime!!)
                killTimeView?.setOnTimeFinishListener(object : SecondsKillTimeView.OnTimeFinishListener {
                    override fun onTimeFinish() {
                        loadBookDetail()
                    }
                })
            }
        } else {
            //价格
            setBookPrice()
        }

    }

    /**
     * Loads the full catalog from the book's chapter_list key. The mapper runs on the io scheduler
     * and the result is applied on the main thread. A null list leaves the catalog as it is, and
     * errors are only logged. The second-chapter click searches this list.
     */
    fun getChapterList() {
        val urlSubscriber: CachedCatalogLoader?

        urlSubscriber = CachedCatalogLoader(mBook?.chapter_list)

        Observable.just(mBook?.chapter_list)
                .map(urlSubscriber)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Action1<List<BookCatalogs.BookCatalog>?> {
                    override fun call(bookCatalogs: List<BookCatalogs.BookCatalog>?) {

                        if (bookCatalogs != null) {
                            mCatalogAdapter.setCatalogs(bookCatalogs)
                            if (mCatalogAdapter.itemCount > 0) {
                                rvCatalog.scrollToPosition(0)
                            }
                        }
                    }

                }, Action1<Throwable> { e -> LogUtils.e(e) })


    }


}
