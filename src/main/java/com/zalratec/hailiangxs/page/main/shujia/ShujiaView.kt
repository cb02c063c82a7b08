/*
 * Shows the bookshelf page: a sign-in row, a banner, a marquee and a grid of shelf books with an
 * optional feed ad at the top. onCreate wires the app bar fade and pull-to-refresh, builds the
 * adapter, then starts initSysInfo, the shelf request and the marquee request. Every shelf reload
 * goes through loadShuJiaFromNet, which caches the list in MainApplication and AppCache and hands
 * it to loadShelfData to build ShuJiaEntity rows and exposure tracking. EventBus events for login,
 * ad config, rewards, user info, rank and shelf updates trigger reloads; the view registers at
 * construction and unregisters in onDestroy.
 */
package com.zalratec.hailiangxs.page.main.shujia

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ScreenUtils
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTBannerAd
import com.google.android.material.appbar.AppBarLayout
import com.gyf.immersionbar.ImmersionBar
import com.zalratec.hailiangxs.MainApplication
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.AdBeanRefreshEvent
import com.zalratec.hailiangxs.bean.AdInfoResp.AdBean
import com.zalratec.hailiangxs.bean.BookResp
import com.zalratec.hailiangxs.bean.Books
import com.zalratec.hailiangxs.bean.Books.Book
import com.zalratec.hailiangxs.bean.CheckSignStatus
import com.zalratec.hailiangxs.bean.LoginInOrOutEvent
import com.zalratec.hailiangxs.bean.RankChangeEvent
import com.zalratec.hailiangxs.bean.RefreshUserInfoEvent
import com.zalratec.hailiangxs.bean.RewardVideoEvent
import com.zalratec.hailiangxs.bean.SignResp
import com.zalratec.hailiangxs.bean.SignResp.SignBean
import com.zalratec.hailiangxs.bean.SysInitResp
import com.zalratec.hailiangxs.bean.UpdateBookFlagEvent
import com.zalratec.hailiangxs.bean.UpdateShuJiaEvent
import com.zalratec.hailiangxs.config.AdManager2
import com.zalratec.hailiangxs.config.AppCache
import com.zalratec.hailiangxs.config.TaskManager
import com.zalratec.hailiangxs.config.UserManager
import com.zalratec.hailiangxs.net.LoggingSubscriber
import com.zalratec.hailiangxs.page.bookshelfedit.BookShelfEditActivity
import com.zalratec.hailiangxs.page.history.HistoryActivity
import com.zalratec.hailiangxs.page.main.view.ContentView
import com.zalratec.hailiangxs.page.read.ReadActivity
import com.zalratec.hailiangxs.page.website.WebsiteActivity
import com.zalratec.hailiangxs.utils.CodeChecker
import com.zalratec.hailiangxs.utils.DialogUtils
import com.zalratec.hailiangxs.utils.ScrollListenerUtils
import com.zalratec.hailiangxs.utils.StatisticsUtils
import com.zalratec.hailiangxs.utils.ToastUtils
import com.zalratec.hailiangxs.utils.imageloader.ImgLoader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode.MAIN

class ShujiaView(context: Context) : ContentView(context), View.OnClickListener {
    /**
     * Created by initSjAdapter and replaced on each shelf-mode toggle; because it is lateinit, it
     * must exist before any loadShelfData call or onDestroy.
     */
    lateinit var sjAdapter: ShuJiaAdapter
    /**
     * Assigned only in initSysInfo; the CheckSignStatus handler redraws the sign row without
     * updating this field.
     */
    var signInfo: SignBean? = null
    /**
     * Rebuilt on each loadShelfData: the shown books plus one trailing placeholder Book when there
     * is at least one book.
     */
    var shujiaList = mutableListOf<Book>()
    /**
     * Kept across loads and handed to ScrollListenerUtils; when its size equals shujiaList's size,
     * loadShelfData removes the scroll listeners instead of attaching new ones.
     */
    private val allMap =
        HashMap<Int, Int>()
    /**
     * Image banner config read from "sj_5"; when set, it drives the ivBanner image and the
     * redirect in onClick.
     */
    private var bannerAd: AdBean? = null

    /**
     * Registers at construction; onDestroy holds the matching unregister.
     */
    init {
        EventBus.getDefault().register(this)
        LayoutInflater.from(context).inflate(R.layout.view_shujia, this, true)
        findViewById<ImageView>(R.id.tvEditBook).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivReadHistory).setOnClickListener(this)
    }


    /**
     * New ad config reloads the shelf, so the ad row at index 0 is chosen again.
     */
    @Subscribe(threadMode = MAIN)
    fun adInfo(event: AdBeanRefreshEvent) {
        loadShuJiaFromNet()
    }

    /**
     * Requests a 600x150 banner from the TT SDK for the slot id CodeChecker.getFreedType("pos_18")
     * and puts its view into flBannerContainer.
     */
    private fun loadBannerAd2() {

        TTAdSdk.getAdManager().createAdNative(context).loadBannerAd(
            AdSlot.Builder().setCodeId(CodeChecker.getFreedType("pos_18"))
                .setSupportDeepLink(true)
                .setImageAcceptedSize(600, 150).build(),
            object : TTAdNative.BannerAdListener {
                override fun onError(code: Int, message: String?) {
                    LogUtils.e("======>>>onError = $code   $message")
                    // Failure and success are recorded with the same arguments except the last: 0
                    // here and 1 in onBannerAdLoad.
                    StatisticsUtils.record(1, 18, 1, 2, 0, 1, 0)
                }

                override fun onBannerAdLoad(ad: TTBannerAd?) {
                    ad?.setSlideIntervalTime(30 * 1000)
                    ad?.setShowDislikeIcon(object : TTAdDislike.DislikeInteractionCallback {
                        // Picking a dislike reason requests a new banner; the container is cleared
                        // before the new view is added, so only one banner stays.
                        override fun onSelected(position: Int, value: String?) {
                            loadBannerAd2()
                        }

                        override fun onCancel() {
                        }
                    })
                    val bannerView = ad?.bannerView
                    if (bannerView != null) {
                        //bannerContainer为广告的容器
                        findViewById<FrameLayout>(R.id.flBannerContainer).visibility = View.VISIBLE
                        // The container height is a quarter of ScreenUtils.getScreenWidth(), so a value of 1080 gives
                        // 270.
                        findViewById<FrameLayout>(R.id.flBannerContainer).layoutParams.height =
                            ScreenUtils.getScreenWidth() / 4
                        findViewById<FrameLayout>(R.id.flBannerContainer).removeAllViews()
                        findViewById<FrameLayout>(R.id.flBannerContainer).addView(bannerView)
                    }
                    // Counted as a load whenever this callback runs, even if ad or its bannerView
                    // is null.
                    StatisticsUtils.record(1, 18, 1, 2, 0, 1, 1)
                    ad?.setBannerInteractionListener(BannerInteractionListener())
                }
            })
    }

    /**
     * Exposes bannerAd; assigning it changes the click redirect target but does not reload the
     * image.
     */
    var sj_banner: AdBean?
        get() = bannerAd
        set(value) {
            bannerAd = value
        }


    /**
     * An image banner under "sj_5" wins; the SDK banner is requested only when that is absent and
     * "pos_18" is configured. With neither, the container keeps its current visibility.
     */
    private fun loadCachedBanner() {
        bannerAd = CodeChecker.getAdBean("sj_5")
        if (bannerAd != null) {
            findViewById<FrameLayout>(R.id.flBannerContainer).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivBanner)?.visibility = View.VISIBLE
            ImgLoader.loadBanner(
                findViewById(R.id.ivBanner),
                bannerAd?.pic_url
            )
            findViewById<ImageView>(R.id.ivBanner).setOnClickListener(this)
        } else {
            if (CodeChecker.getAdBean("pos_18") != null) {
                loadBannerAd2()
            }
        }
    }

    private fun showMenuPop() {

        ShelfMenuPop(context as Activity).apply {
            setOnShelfMenuonClickListner(object : ShelfMenuPop.OnShelfMenuonClickListner {
                override fun onLocalBookClick() {}

                fun onEditBook() {
                    if (MainApplication.getInstance().bookList.size > 0) {
                        BookShelfEditActivity.start(this@ShujiaView.context as Activity)
                    } else {
                        ToastUtils.showLong("书架中暂时没有加入书籍")
                    }
                }

                // Any mode other than "grid" switches to grid, and grid switches to list. The
                // adapter is rebuilt before reloading so the new rows start from an empty adapter;
                // loadShelfData reads the mode again to choose entity types.
                override fun onShelfModeClick() {
                    if (AppCache.getShelfMode() != "grid") {
                        AppCache.setShelfMode("grid")
                        MainApplication.getInstance().trackEventWithValue("书架页", "封面模式")
                    } else {
                        AppCache.setShelfMode("list")
                        MainApplication.getInstance().trackEventWithValue("书架页", "列表模式")
                    }
                    initSjAdapter()
                    loadShuJiaFromNet()
                }
            })
            // Anchored to the edit icon whose click opens this menu.
            showPopupWindow(this@ShujiaView.findViewById<ImageView>(R.id.tvEditBook))
        }
    }


    /**
     * Needs sysInitBean: uses the in-memory copy if present, otherwise fetches it first.
     * loadCachedBanner runs on each call, so after a fetch it runs twice.
     */
    private fun initSysInfo() {
        loadCachedBanner()
        val bean = MainApplication.getInstance().sysInitBean
        if (bean != null) {

            signInfo = bean.sign_info
            signInfo?.let {
                setSignUi(it)
            }
            val openStatus = MainApplication.getInstance().sysInitBean.open_status
            openStatus?.let {
                for (openStatusBean in openStatus) {
                    // Only module_id 21 matters: is_open 1 shows llSign, any other value hides it,
                    // and without that entry the row keeps its layout visibility.
                    if (openStatusBean.module_id == 21) {
                        if (openStatusBean.is_open == 1) {
                            findViewById<LinearLayout>(R.id.llSign).visibility = View.VISIBLE
                        } else {
                            findViewById<LinearLayout>(R.id.llSign).visibility = View.GONE
                        }
                    }
                }


            }
        } else {
            BookApiClient.getInstance().sysInit().subscribe(object :
                LoggingSubscriber<SysInitResp?>() {
                override fun onSuccess(sysInitResp: SysInitResp?) {
                    super.onSuccess(sysInitResp)
                    sysInitResp?.result?.let {
                        MainApplication.getInstance().sysInitBean = it
                        AppCache.saveSysInit(it)
                        it.login_info?.let { it1 -> UserManager.saveLoginInfo(it1) }
                        it.user_info?.let { it1 -> UserManager.saveUserInfo(it1) }
                        it.readtime_info?.let { it1 -> AppCache.saveWeekReadTimeLen(it1) }
                        // Inside this let, it is the free_time object, so it.free_time reads that
                        // object's own field.
                        it.free_time?.let {
                            MainApplication.getInstance().freeTimeRemaining = it.free_time
                        }
                        // Re-enters with sysInitBean now set, so the first branch applies sign
                        // info and module switches; a null result ends here with no retry.
                        initSysInfo()
                    }
                }
            })
        }
    }


    /**
     * A rank change refetches the marquee; each successful response installs new marquee
     * listeners.
     */
    @Subscribe(threadMode = MAIN)
    fun changeMarquee(event: RankChangeEvent) {
        getMarqueInfo()
    }

   override fun initStatusBar() {
            ImmersionBar.with(context as Activity).reset().navigationBarEnable(false)
                .statusBarDarkFont(true).init()

    }

    override fun getPageName(): String {
        return "书架页"
    }

    override fun onShow() {
        // The recommendation dialog needs three things: the prompt flag unset,
        // TaskManager.readTime above 60, and the stored time older than a week (60*60*24*1000*7 =
        // 604 800 000 ms, which fits in Int).
        if (!SPUtils.getInstance().getBoolean(ShelfPromptKeys.flagKey())) {
            if (TaskManager.readTime > 60) {
                if (System.currentTimeMillis() - SPUtils.getInstance()
                        .getLong(ShelfPromptKeys.timeKey()) > 60 * 60 * 24 * 1000 * 7
                ) {
                    DialogUtils.showShuJiaCommendDialog(context as Activity)
                }
            }
        }

    }

    override fun onDismiss() {
    }

    override fun onCreate() {
        findViewById<TextView>(R.id.tvAppTitle).text =
            CodeChecker.getResourceString(R.string.app_name)
        MainApplication.getInstance().trackEvent("书架页")
        findViewById<AppBarLayout>(R.id.mAppBar).addOnOffsetChangedListener(appBarListener)
        // The spinner closes after a fixed 600 ms whether or not loadData's request has returned.
        findViewById<SmartRefreshLayout>(R.id.mRefresh).setOnRefreshListener {

            findViewById<SmartRefreshLayout>(R.id.mRefresh).postDelayed({
                findViewById<SmartRefreshLayout>(R.id.mRefresh).finishRefresh()
            }, 600)
            loadData()
        }
        // Must run before the loads below, whose callbacks render straight into sjAdapter.
        initSjAdapter()

        val params = Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // The top margin of the search layout is BarUtils.getStatusBarHeight(), which keeps the bar clear of the area
        // above it.
        params.setMargins(0, BarUtils.getStatusBarHeight(), 0, 0)
        findViewById<RelativeLayout>(R.id.mSearchLayout).layoutParams = params
        findViewById<LinearLayout>(R.id.llSign).setOnClickListener(this)
        ImgLoader.loadGif(
            findViewById<ImageView>(R.id.gifSign),
            R.mipmap.gif_shujia_sign
        )

        initSysInfo()
        loadData()
        getMarqueInfo()
    }

    /**
     * Each call starts a new marquee request; MarqueeInfoSubscriber fills R.id.marqueeView on
     * success.
     */
    fun getMarqueInfo() {
        var apiclient = BookApiClient.getInstance()
        apiclient.getMarquee(3).subscribe(MarqueeInfoSubscriber(this))
    }

    /**
     * Uses a 3-column grid layout manager in both shelf modes and a new empty adapter, so the list
     * stays blank until the next loadShelfData.
     */
    fun initSjAdapter() {
        findViewById<RecyclerView>(R.id.rvShuJia).layoutManager = GridLayoutManager(
            context,
            3
        )
        sjAdapter = ShuJiaAdapter(context, ArrayList())
        findViewById<RecyclerView>(R.id.rvShuJia).adapter = sjAdapter
    }

    fun loadData() {
        loadShuJiaFromNet()

    }

    /**
     * loadData already calls loadShuJiaFromNet, so a login change sends two shelf requests, with
     * adsReady cleared between them; sign state is refreshed by calling the CheckSignStatus
     * handler directly.
     */
    @Subscribe(threadMode = MAIN)
    fun loginEvent(biaoshi: LoginInOrOutEvent) {
        loadData()
        MainApplication.getInstance().adsReady = false
        loadShuJiaFromNet()
        getSignSate(CheckSignStatus())
    }

    /**
     * 从网络获取书架数据
     */
    fun loadShuJiaFromNet() {
        // A code of 10000 with a result carries has_new flags forward, stores the list in
        // MainApplication and AppCache, then renders it; a null result clears both stores; any
        // other code renders books.result as it came.
        val apiClient = BookApiClient.getInstance()
        apiClient.shelfList.subscribe(object : LoggingSubscriber<Books>() {
            override fun onSuccess(books: Books) {
                super.onSuccess(books)
                if (books.code == 10000) {
                    //获取成功
                    if (books.result != null) {
                        //获取书架上的书籍列表
                        val mbookList = MainApplication.getInstance().bookList
                        var newList = ArrayList<Books.Book?>();
                        newList.addAll(mbookList.filter { book -> book.has_new == 1 })
                        if (!newList.isEmpty()) {
                            for (i in books.result.indices) {
                                // Matching uses Book's equals: if the old list holds book A with
                                // has_new 1 and the response has an entry equal to A, that entry
                                // gets has_new 1 even when the server sent 0.
                                if (newList.contains(books.result[i])) {
                                    books.result[i].has_new = 1
                                }
                            }

                        }

                        //更新APP内存和数据库中的书架数据
                        MainApplication.getInstance().setBookList(books.result)
                        AppCache.saveShuJiaBooks(books.result)
                        loadShelfData(books.result)
                    } else {
                        AppCache.clearShuJiaBooks()
                        MainApplication.getInstance().bookList.clear()
                        // result is null in this branch, so the shelf is rendered from an empty
                        // list.
                        loadShelfData(books.result ?: emptyList())
                    }

                } else {
                    loadShelfData(books.result)
                }
            }

            override fun onResult(success: Boolean, books: Books?, throwable: Throwable?) {
                super.onResult(success, books, throwable)
            }
        })
    }


    /**
     * Views are matched by looking each one up again; the banner branch redirects with bannerAd's
     * redirect_type, book_id and redirect_url.
     */
    override fun onClick(v: View?) {
        if (v == findViewById<ImageView>(R.id.ivReadHistory)) {
            HistoryActivity.start(context as Activity)
            MainApplication.getInstance().trackEventWithValue("书架页", "书架阅读历史")
        } else if (v == findViewById<LinearLayout>(R.id.llSign)) {
            MainApplication.getInstance().trackEventWithValue("书架页", "签到")
            WebsiteActivity.Companion.startWithTitle(
                    context as Activity,
                    CodeChecker.getResourceString(R.string.USER_SIGN_URL),
                    "签到"
            )

        } else if (v == findViewById<ImageView>(R.id.tvEditBook)) {
            showMenuPop()
            MainApplication.getInstance().trackEventWithValue("书架页", "书架更多")
        } else if (v == findViewById<ImageView>(R.id.ivBanner)) {
            bannerAd?.let {
                CodeChecker.bannerIntent(context as Activity, it.redirect_type.toInt(), it.book_id, "", it.redirect_url)
            }

        }
    }

    @Subscribe(threadMode = MAIN)
    fun refreshData(data: UpdateShuJiaEvent) {
        loadShuJiaFromNet()
    }

    /**
     * Must follow initSjAdapter, since sjAdapter is lateinit; unregistering stops every bus
     * handler in this view.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        sjAdapter.onDestroy()
    }


    /**
     * startOrEnd true hides and empties the banner container and zeroes its height; false reloads
     * the shelf and repeats the banner choice in loadCachedBanner.
     */
    @Subscribe(threadMode = MAIN)
    fun rewardEvent(view: RewardVideoEvent) {
        if (view.startOrEnd) {
            findViewById<FrameLayout>(R.id.flBannerContainer).visibility = View.GONE
            findViewById<FrameLayout>(R.id.flBannerContainer).layoutParams.height = 0
            findViewById<FrameLayout>(R.id.flBannerContainer).removeAllViews()
        } else {
            loadShuJiaFromNet()
            loadCachedBanner()
        }


    }


    /**
     * Styles only the coin amount, from index 5 to the length of "今日签到 +$coin". All three sign
     * texts share the same 6-character prefix, so with coin 20 the span is 5..8, covering "+20"
     * but not the trailing " 积分".
     */
    fun setCoinSpan(coin: Int, string: String) {
        val builder = SpannableStringBuilder(string)
        builder.setSpan(
                AbsoluteSizeSpan(SizeUtils.dp2px(16f)), 5,
                "今日签到 +$coin".length,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        )
        builder.setSpan(
                ForegroundColorSpan(
                        Color.parseColor("#ff000000")
                ), 5,
                "今日签到 +$coin".length,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        )
        findViewById<TextView>(R.id.tvSignDes).text = builder
    }

    fun setSignUi(it: SignBean) {
        // Labels by is_sign: 0 shows 签到, 1 shows 已签到, and any other value shows the 去补签 text.
        when (it.is_sign) {
            0 -> {
                setCoinSpan(it.coin, "今日签到 +${it.coin} 积分")
                findViewById<TextView>(R.id.tvSign).text = "签到"
            }
            1 -> {
                setCoinSpan(it.coin, "明日签到 +${it.coin} 积分")
                findViewById<TextView>(R.id.tvSign).text = "已签到"

            }
            else -> {
                setCoinSpan(it.coin, "补签签到 +${it.coin} 积分")
                findViewById<TextView>(R.id.tvSign).text = "去补签"

            }
        }
    }


    fun loadShelfData(shuJiaLists: List<Book>) {
        // Refills the in-memory bookList from AppCache only when it is empty; what is rendered
        // still comes from shuJiaLists.
        if (MainApplication.getInstance().bookList.size == 0) {
            //有时返回数据错误 则取本地数据
            val shuJiaBooks = AppCache.getShuJiaBooks()
            if (shuJiaBooks != null && !shuJiaBooks.isEmpty()) {
                MainApplication.getInstance().setBookList(shuJiaBooks)
            }
        }
        // Posted on every load, before the rows are rebuilt.
        EventBus.getDefault().post(UpdateBookFlagEvent())
        Log.wtf("-华为收到", "this a fake erro")


        shujiaList.clear()

        shujiaList.addAll(shuJiaLists)

        //末尾追加一个占位
        if (shujiaList.size > 0) shujiaList.add(Book())
        val shelfMode: String = AppCache.getShelfMode()
        val gridType = if (shelfMode == "grid") 1 else 0
        val shuJiaEntities = ArrayList<ShuJiaEntity>()
        for (i in shujiaList.indices) {
            val entity = ShuJiaEntity(gridType)
            entity.book = shujiaList[i]
            // Only entities whose type is 0 after construction are checked: a book with
            // is_recommend 1, last_chapter 0 and book_shelf_type 2 becomes type 5.
            if (entity.type == 0) {
                if (entity.book?.is_recommend == 1 && entity.book?.last_chapter == 0 && entity.book?.book_shelf_type == 2) {
                    entity.type = 5
                }
            }
            shuJiaEntities.add(entity)
        }
        // At most one ad row is added, always at index 0, and a null result from the pop or get
        // call adds none. Grid mode needs "pos_2" configured and picks
        // popShuJiaListFeedTTNativeExpressAd or popSCFeed by "pos_3" (type 3 either way). List
        // mode picks by pos_2's sdk_id: 1 gives getGDTSJView (type 4), otherwise
        // popShuJiaCoverFeedTTNativeExpressAd (type 6) or popRankFeed (type 2).
        if (shelfMode == "grid") {
            if (CodeChecker.getAdBean("pos_2") != null) {
                if (CodeChecker.channelMainisCodeAd("pos_3")) {
                    val ttNativeExpressAd = AdManager2.popShuJiaListFeedTTNativeExpressAd()
                    if (ttNativeExpressAd != null) {
                        val c = ShuJiaEntity(3)
                        c.ad = ttNativeExpressAd
                        shuJiaEntities.add(0, c)
                    }
                } else {
                    val feedView = AdManager2.popSCFeed()
                    if (feedView != null) {
                        val c = ShuJiaEntity(3)
                        c.ad = feedView
                        shuJiaEntities.add(0, c)
                    }
                }
            }
        } else {
            val bean = CodeChecker.getAdBean("pos_2")
            if (bean != null) {
                if (bean.sdk_id == 1) {
                    val view = AdManager2.getGDTSJView(context as Activity)
                    if (view != null) {
                        val c = ShuJiaEntity(4)
                        c.ad = view
                        shuJiaEntities.add(0, c)
                    }
                } else {
                    if (CodeChecker.channelMainisCodeAd("pos_2")) {
                        val ad = AdManager2.popShuJiaCoverFeedTTNativeExpressAd()
                        if (ad != null) {
                            val c = ShuJiaEntity(6)
                            c.ad = ad
                            shuJiaEntities.add(0, c)
                        }
                    } else {
                        val feedView = AdManager2.popRankFeed()
                        if (feedView != null) {
                            val c = ShuJiaEntity(2)
                            c.ad = feedView
                            shuJiaEntities.add(0, c)
                        }
                    }

                }
            }


        }
        sjAdapter.replaceData(shuJiaEntities)
        // A lone ad row counts as non-empty, so an empty shelf with an ad still shows the list
        // instead of ll_empty.
        if (shuJiaEntities.size == 0) {
            findViewById<RecyclerView>(R.id.rvShuJia).visibility = View.GONE
            findViewById<View>(R.id.ll_empty).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.tvEditBook).visibility = View.GONE
        } else {
            findViewById<RecyclerView>(R.id.rvShuJia).visibility = View.VISIBLE
            findViewById<View>(R.id.ll_empty).visibility = View.GONE
            findViewById<ImageView>(R.id.tvEditBook).visibility = View.VISIBLE
        }
        findViewById<TextView>(R.id.tv_button).setOnClickListener(TabSwitchClickListener)
        // Every reload jumps back to the top.
        findViewById<RecyclerView>(R.id.rvShuJia).scrollToPosition(0)


        // Exposure tracking is only touched for a non-empty shelf; an empty shelf leaves earlier
        // scroll listeners attached.
        if (shujiaList.size > 0 && shujiaList.size != 0) {
            if (allMap.size != shujiaList.size) {

                // Pads the tracked list so its positions match adapter positions: 4 books plus the
                // placeholder make 5 entries, and one ad row makes 6 entities, so a blank Book
                // goes at index 0 and book k is tracked at position k+1.
                if (shuJiaEntities.size != shujiaList.size) {
                    val newShujiaList = ArrayList<Book>()
                    newShujiaList.addAll(shujiaList)
                    if (shuJiaEntities.size - shujiaList.size == 2) {
                        newShujiaList.add(0, Book())
                        newShujiaList.add(3, Book())
                    } else if (shuJiaEntities.size - shujiaList.size == 1) {
                        newShujiaList.add(0, Book())
                    }
                 ScrollListenerUtils().scrollListener(findViewById<RecyclerView>(R.id.rvShuJia), newShujiaList, allMap, ScrollListenerUtils.recommendPosA)
                } else {
                    ScrollListenerUtils().scrollListener(findViewById<RecyclerView>(R.id.rvShuJia), shujiaList, allMap, ScrollListenerUtils.recommendPosA)
                }
            } else {
                findViewById<RecyclerView>(R.id.rvShuJia).clearOnScrollListeners()
            }
        }
    }

    /**
     * Fetches details for bookId, then opens ReadActivity with "10004" and records event 4 for the
     * book under defaultTabId; a null response or result does nothing.
     */
    fun getRead(bookId: Int) {
        val bookApiClient = BookApiClient.getInstance()
        bookApiClient.getNovelDetail(bookId).subscribe(object : LoggingSubscriber<BookResp?>() {
            override fun onSuccess(bookResp: BookResp?) {
                super.onSuccess(bookResp)
                if (bookResp != null) {
                    val book = bookResp.result
                    if (book != null) {
                        ReadActivity.invoke(context, book, "10004")
                        StatisticsUtils.recordBook(
                                4, ScrollListenerUtils.defaultTabId, book.book_id.toString()
                        )
                    }
                }
            }
        })
    }

    /**
     * Despite its name, this overload only reloads the shelf.
     */
    @Subscribe(threadMode = MAIN)
    fun getSignSate(event: RefreshUserInfoEvent) {
        loadShuJiaFromNet()
    }

    /**
     * Also called directly from loginEvent; a success code with a result redraws the sign row, and
     * anything else leaves the old text.
     */
    @Subscribe(threadMode = MAIN)
    fun getSignSate(event: CheckSignStatus) {
        val apiClient = BookApiClient.getInstance()
        apiClient.signState.subscribe(object : LoggingSubscriber<SignResp?>() {
            override fun onSuccess(t: SignResp?) {
                super.onSuccess(t)
                if (CodeChecker.isSuccess(t?.code)) {
                    t?.result?.let {
                        setSignUi(it)
                    }
                }
            }
        })
    }

    /**
     * Fades llTop as the app bar collapses: the offset is 0 or negative, so percent runs from 0
     * when expanded to 1 when collapsed; e.g. offset -150 with a range of 300 gives alpha 0.5.
     */
    private val appBarListener: AppBarLayout.OnOffsetChangedListener = object : AppBarLayout.OnOffsetChangedListener {
        override fun onOffsetChanged(appBarLayout: AppBarLayout, i: Int) {
            var i = i
            i = Math.abs(i * 1.0f).toInt() //偏移量取正、方便后续计算
            val percent = i / appBarLayout.totalScrollRange.toFloat() //偏移百分比
            findViewById<LinearLayout>(R.id.llTop).alpha = 1 - percent
        }
    }
}
