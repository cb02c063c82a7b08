/*
 * Builds the book-city page: a tab strip over a fragment pager of channels, an optional ad image,
 * and a timer that offers a recommended book. onCreate inflates the layout, wires the pager, tabs
 * and event bus, then requests the channel list and recommendations. Channels come from the
 * server, falling back to the cached copy on error, and from bus events after the list is edited.
 * MyAdapter and the pager fragments read mSCChannelDataList, so every tab rebuild goes through
 * updateData. startTime and stopTime run a one-second counter whose ticks call
 * showRecommendDialog.
 */
package com.zalratec.hailiangxs.page.main.shucheng

import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.LogUtils
import com.google.android.material.tabs.TabLayout
import com.gyf.immersionbar.ImmersionBar
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.MainApplication
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.api.BookApi
import com.zalratec.hailiangxs.bean.AdInfoResp
import com.zalratec.hailiangxs.bean.BookRecommendResp
import com.zalratec.hailiangxs.bean.Books
import com.zalratec.hailiangxs.bean.ChannelBean
import com.zalratec.hailiangxs.bean.MyChannelResp
import com.zalratec.hailiangxs.bean.ShuChengResult
import com.zalratec.hailiangxs.bean.UpdateTabEvent
import com.zalratec.hailiangxs.config.AppCache
import com.zalratec.hailiangxs.config.EventBusPoster
import com.zalratec.hailiangxs.dialog.BookCityRecommendDialog
import com.zalratec.hailiangxs.net.LoggingSubscriber
import com.zalratec.hailiangxs.page.main.view.ContentView
import com.zalratec.hailiangxs.page.search.SearchActivity
import com.zalratec.hailiangxs.page.website.WebsiteActivity
import com.zalratec.hailiangxs.utils.DebugLog
import com.zalratec.hailiangxs.utils.FunUtils
import com.zalratec.hailiangxs.utils.imageloader.ImgLoader
import com.jalvozo.littlelucky.shake.ShakeActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.ArrayList
import java.util.HashMap
import java.util.Random

/**
 * The context is cast to Activity, AppCompatActivity and BaseActivity in different methods, so it
 * must be all three or those calls throw ClassCastException.
 */
class ShuChengView(context: Context) : ContentView(context) {

    var mSCChannelDataList: List<ChannelBean> = ArrayList()
    /**
     * Keyed by Int; cleared by Change and by onDestory. The channel-list update from getTabList
     * leaves it as is.
     */
    var loaderMap: HashMap<Int, List<ShuChengResult>> = HashMap()
    private var recommendList: List<Books.Book> = ArrayList()

    private var viewTime = 0
    /**
     * Seconds of viewing before the recommendation may appear, taken from the server's rule1. A
     * value of -1 switches the dialog off, and it stays 0 until the request succeeds.
     */
    private var recommendTime = 0
    private val timeHandler = Handler()
    /**
     * Starts true so that the first startTime is not skipped by its own guard.
     */
    private var paused = true
    /**
     * While true, the dialog is held back but the counter keeps running. The dialog can then show
     * on the first tick after this turns false.
     */
    var isScroller = false
    var pagerAdapter: MyAdapter? = null

    override fun getPageName(): String {
        return "书城页"
    }

    override fun initStatusBar() {
        ImmersionBar.with(context as Activity)
                .reset() // 重置所有子类设置
                .navigationBarEnable(false) // 是否可以修改导航栏颜色
                .statusBarColorTransform(R.color.colorPrimary) // 状态栏颜色
                .addViewSupportTransformColor(findViewById(R.id.tabLayout), R.color.colorPrimary)  // 支持view调整
                .statusBarDarkFont(true) // 状态栏字体颜色为深色
                .init()
    }

    /**
     * The layout must be inflated before initView looks up its views. initView also creates
     * pagerAdapter, which the async channel callbacks use through safe calls.
     */
    override fun onCreate() {
        LayoutInflater.from(context).inflate(R.layout.view_shucheng, this, true)
        initView()
        getTabList()
        getBookRecommendList(3)
        showAds()
    }

    private fun showAds() {
        LogUtils.e("showAds()")
        // Nothing happens when no ad exists for this key. Only sdk_type "2" with redirect_type "4"
        // or "12" loads the image and sets a click action; any other pair leaves iv_ads untouched.
        val adBean = FunUtils.CodeChecker.getAdBean("sj_12")

        if (adBean != null) {
            DebugLog.error("${adBean.sdk_type}=showAds=${adBean.redirect_type}")

            if (adBean.sdk_type == "2") {
                if(adBean.redirect_type=="4"){
                    //H5
                    ImgLoader.loadImg(findViewById(R.id.iv_ads),adBean.pic_url)
                    findViewById<ImageView>(R.id.iv_ads).setOnClickListener(AdClickListener(adBean,this))
                }else if(adBean.redirect_type=="12"){
                    //摇一摇
                    ImgLoader.loadImg(findViewById(R.id.iv_ads),adBean.pic_url)
                    findViewById<ImageView>(R.id.iv_ads).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View?) {
                            ShakeActivity.start(context as Activity)
                        }
                    })
                }
            }
        }
    }

    class AdClickListener(
            private val bean: AdInfoResp.AdBean,
            private val shuChengView: ShuChengView
    ) : View.OnClickListener {
        override fun onClick(view: View?) {
            // Opens the ad's redirect_url with an empty title, using the view's context as the
            // launching Activity.
            WebsiteActivity.startWithTitle(shuChengView.context as Activity, bean.redirect_url, "")
        }
    }

    private fun getBookRecommendList(type: Int) {
        val params = HashMap<String, String>()
        params["type"] = type.toString()
        // Fixed at "0", so the request is not tied to any one book. The caller passes type 3.
        params["book_id"] = "0"
        BookApi.getInstance().getBookRecommendList(params).subscribe(object : LoggingSubscriber<BookRecommendResp>() {
            override fun onSuccess(resp: BookRecommendResp) {
                if (FunUtils.CodeChecker.isSuccess(resp.code)) {
                    // A missing result or rule1 gives -1, which disables the dialog. A failed code
                    // keeps the earlier values.
                    recommendTime = resp.result?.book_rel_info?.rule1 ?: -1
                    resp.result?.book_rel_list?.let {
                        recommendList = it
                    }
                }
            }
        })
    }

    private fun getTabList() {
        //显示我的频道
        (context as BaseActivity).showLoadingDialog()
        val httpServer = BookApi.getInstance()
        httpServer.myChannel.subscribe(object : LoggingSubscriber<MyChannelResp>() {
            override fun onError(throwable: Throwable?) {
                super.onError(throwable)

                // Falls back to the response saved by an earlier success. If none was saved, the
                // tabs stay as they are.
                AppCache.getShuChengTitleType()?.result?.my_channel?.let {
                    pagerAdapter?.updateData(it)
                }
            }

            override fun onResult(success: Boolean, t: MyChannelResp?, throwable: Throwable?) {
                super.onResult(success, t, throwable)
            }

            override fun onSuccess(entity: MyChannelResp?) {
                super.onSuccess(entity)
                // Saved before use so a later failed request can rebuild the same tabs.
                AppCache.saveShuChengTitleType(entity)
                entity?.result?.my_channel?.let {
                    pagerAdapter?.updateData(it)
                }
            }
        }
        )

    }

    inner class MyAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
        override fun getCount(): Int {
            return mSCChannelDataList.size
        }

        override fun getItemPosition(obj: Any): Int {
            // POSITION_NONE makes notifyDataSetChanged drop and recreate every fragment, so pages
            // never keep a channel from the old list.
            return PagerAdapter.POSITION_NONE
        }

        fun getTabView(position: Int): View {
            val listenTab = (context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE
            ) as LayoutInflater).inflate(R.layout.fg_top_style, null)

            val tv = listenTab.findViewById<View>(R.id.tab_title) as TextView
            tv.text = mSCChannelDataList[position].channel_name

            // The first tab gets the selected style here, matching onTabSelected. Other tabs keep
            // the layout's size until onTabUnselected sets them to 15.
            if (position == 0) {
                tv?.setTextSize(18f)
                tv?.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
            }
            return listenTab
        }

        override fun getItem(position: Int): Fragment {
            // Only the position travels in the arguments; the fragment is handed this view as
            // well.
            val fragment = ShuChengFragment(this@ShuChengView)
            val bundle = Bundle()
            bundle.putInt("position", position)
            fragment.arguments = bundle
            return fragment
        }

        fun updateData(list: List<ChannelBean>) {
            this@ShuChengView.mSCChannelDataList = list
            // setupWithViewPager makes the TabLayout repopulate its tabs when the adapter changes.
            // The custom views must therefore be set after this call, or the rebuild would discard
            // them.
            notifyDataSetChanged()
            val count = list.size
            for (i in 0 until count) {
                val tab = findViewById<TabLayout>(R.id.tabLayout).getTabAt(i)
                val tabView = getTabView(i)
                tab?.setCustomView(tabView)
            }
            // Keeps every channel page alive. An empty list gives 0, which ViewPager raises to its
            // minimum of 1.
            findViewById<ViewPager>(R.id.viewPager).offscreenPageLimit = list.size
        }
    }

    /**
     * Posted after the channel list is edited. It rebuilds the tabs and selects the last one. An
     * empty list gives index -1, getTabAt returns null, and nothing is selected. The cached modules
     * are dropped, so that each rebuilt page loads its channel.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Change(event: UpdateTabEvent) {
        //更新数据
        event.list?.let {
            loaderMap.clear()
            pagerAdapter?.updateData(it)
            LogUtils.e("it.size" + it.size)
            findViewById<TabLayout>(R.id.tabLayout).getTabAt(it.size - 1)?.select()
        }
    }

    /** Posted by the reading preference page (1 boys, 0 girls): selects the channel of that sex (1 male, 2 female). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChangeScPage(event: EventBusPoster.ChangeScPageEvent) {
        // Example: event.sex 0 becomes 2, and the first channel whose sex is 2 is selected.
        val sex = if (event.sex == 1) 1 else 2
        val index = mSCChannelDataList.indexOfFirst { it.sex == sex }
        // indexOfFirst returns -1 when no channel matches; then no tab changes.
        if (index >= 0) findViewById<TabLayout>(R.id.tabLayout).getTabAt(index)?.select()
    }

    fun initView() {
        val layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT)
        val statusBarHeight = BarUtils.getStatusBarHeight()
        // The top margin of the status-bar height pushes the top bar below the status bar.
        layoutParams.setMargins(
                0,
                statusBarHeight,
                findViewById<TabLayout>(R.id.tabLayout).right,
                findViewById<TabLayout>(R.id.tabLayout).bottom
        )
        findViewById<RelativeLayout>(R.id.topLayout).layoutParams = layoutParams
        findViewById<TabLayout>(R.id.tabLayout).setPadding(0, 0, 0, 10)

        // Registered here and unregistered in onDestory, so the bus stops calling Change and
        // onChangeScPage after destroy.
        EventBus.getDefault().register(this)

        pagerAdapter = MyAdapter((context as AppCompatActivity).supportFragmentManager)
        findViewById<ViewPager>(R.id.viewPager).adapter = pagerAdapter
        findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(findViewById(R.id.viewPager))
        // Set after setupWithViewPager. It only swaps listeners added by this setter, so the
        // pager-sync listener stays and this one only restyles the titles.
        findViewById<TabLayout>(R.id.tabLayout).setOnTabSelectedListener(TabSelectedListener())
        findViewById<ImageView>(R.id.ivSeach).setOnClickListener {
            SearchActivity.startAction(context as Activity)//搜索
            MainApplication.getInstance().trackEventWithValue("书城页", "书城搜索按钮")
        }
        findViewById<ImageView>(R.id.mTabMore).setOnClickListener {
            //跳转到编辑频道页面
            TabEditorActivity.start(context as Activity)
            MainApplication.getInstance().trackEventWithValue("书城页", "编辑频道")

        }
    }

    override fun onDestory() {
        EventBus.getDefault().unregister(this)
        mSCChannelDataList = ArrayList()
        loaderMap.clear()
    }


    class TabSelectedListener : TabLayout.OnTabSelectedListener {
        override fun onTabReselected(tab: TabLayout.Tab) {
        }

        override fun onTabUnselected(tab: TabLayout.Tab) {
            val listenTabTv =
                    tab.customView?.findViewById<TextView>(R.id.tab_title)
            listenTabTv?.setTextSize(15f)
            listenTabTv?.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
        }

        override fun onTabSelected(tab: TabLayout.Tab) {
            val listenTabTv =
                    tab.customView?.findViewById<TextView>(R.id.tab_title)
            listenTabTv?.setTextSize(18f)
            listenTabTv?.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
        }
    }


    private fun startTime() {
        // Repeated calls from onShow and onResume while counting neither reset viewTime nor post a
        // second chain of ticks.
        if (!paused) {
            return
        }
        viewTime = 0
        paused = false

        initTime()
    }

    private fun stopTime() {
        paused = true
        // Removing all callbacks drops the pending tick, so viewTime stops at its current value.
        timeHandler.removeCallbacksAndMessages(null)
    }

    private fun initTime() {
        if (paused) {
            return
        }

        // Each tick reschedules itself through initTime. Once paused is set, the pending tick is
        // removed and nothing more is posted, so the chain ends at once. The
        // recommend check runs right away on each call, before the delay.
        timeHandler.postDelayed({
            viewTime++
            initTime()
        }, 1000)
        showRecommendDialog()
    }

    //显示推荐
    private fun showRecommendDialog() {
        if (isScroller) {
            return
        }
        // With the dialog disabled, the counter is stopped on the first call. A later startTime
        // restarts it, and it stops again at once.
        if (recommendTime == -1) {
            stopTime()
            return
        }
        // Strictly greater than: with recommendTime 5, the dialog appears on the tick where
        // viewTime reaches 6, about six seconds after startTime.
        if (viewTime > recommendTime) {
            // Books already in the history are filtered out. If none remain, the counter stops
            // until the next startTime.
            val list = FunUtils.CodeChecker.removeHistoryBook(recommendList)
            if (list.isEmpty()) {
                stopTime()
                return
            }
            val random = Random().nextInt(list.size)
            val bean = list[random]
            val dialog = BookCityRecommendDialog(context as Activity, bean)
            dialog.show()
            dialog.setOnDismissListener {
                // Closing the dialog restarts the count from 0, so another recommendation can
                // follow after the same delay.
                startTime()
            }
            // Stops the chain right after showing, so only one dialog opens per count.
            stopTime()
        }
    }

    override fun onShow() {
        startTime()
    }

    override fun onDismiss() {
        stopTime()
    }

    fun onResume() {
        startTime()
    }

}
