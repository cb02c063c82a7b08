/*
 * Shows book categories for the selected gender as scrollable tabs over a pager of fragments.
 * onCreate inflates the layout, registers on EventBus and wires the boy and girl toggles. Each
 * toggle, and each RankChangeEvent, calls initView, which resets the data, attaches a fresh
 * adapter, links tabs to the pager and requests the category list. The response, or a cached copy
 * if the request fails, reaches the adapter through updateData, which replaces mDataList and puts
 * a custom view on each tab. The fragments get this view plus a position, so they share its
 * mDataList and gender.
 */
package com.zalratec.hailiangxs.page.main.fenlei

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import com.blankj.utilcode.util.BarUtils
import com.google.android.material.tabs.TabLayout
import com.gyf.immersionbar.ImmersionBar
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.Books
import com.zalratec.hailiangxs.bean.CateRankResp
import com.zalratec.hailiangxs.bean.RankChangeEvent
import com.zalratec.hailiangxs.commonViews.TitleView
import com.zalratec.hailiangxs.config.AppCache
import com.zalratec.hailiangxs.net.LoggingSubscriber
import com.zalratec.hailiangxs.page.fenlei.FenLeiActivity
import com.zalratec.hailiangxs.page.main.view.ContentView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FenLeiView3(val activity: Activity) : ContentView(activity) {
    private var pagerAdapter: MyAdapter? = null
    /**
     * Starts from the cached category sex; setSex treats 0 as girl and any other value as boy.
     */
    var gender: Int = AppCache.getCateSex()
    var mDataList: List<CateRankResp.CateRankBean> = ArrayList()
    /**
     * Cleared on every rebuild and on RankChangeEvent, so lists stored under the previous gender
     * are dropped.
     */
    var loaderMap = HashMap<Int, List<Books.Book>>()

    override fun getPageName(): String {
        return "分类页"
    }

    override fun initStatusBar() {
        ImmersionBar.with(context as Activity)
            .reset()
            .navigationBarEnable(false)
            .statusBarDarkFont(true)
            .init()
    }

    /**
     * Runs on the main thread; it rereads gender from AppCache and rebuilds everything, including
     * a new network request.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Change(event: RankChangeEvent) {
        loaderMap.clear()
        gender = AppCache.getCateSex()
        initView()
    }

    override fun onCreate() {
        // Paired with the unregister in onDestory; Change can be delivered from this point on.
        EventBus.getDefault().register(this)
        LayoutInflater.from(context).inflate(R.layout.activity_rank, this, true)
        // Must come after the inflate, since initView looks up the pager, tab layout and gender
        // views in the inflated layout.
        initView()
        // Top padding equals the status bar height, so the header sits below the status bar.
        findViewById<LinearLayout>(R.id.topLayout).setPadding(0, BarUtils.getStatusBarHeight(), 0, 0)
        findViewById<LinearLayout>(R.id.layoutSex).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.layoutBoy).setOnClickListener {
            //男生
            if (gender != 1) {
                setSex(1)
                initView()
            }
        }
        findViewById<LinearLayout>(R.id.layoutGirl).setOnClickListener {
            //女生
            if (gender != 0) {
                setSex(0)
                initView()
            }
        }
        findViewById<TabLayout>(R.id.tabLayout).tabMode = TabLayout.MODE_SCROLLABLE

        findViewById<TitleView>(R.id.title_bar).setTitle("分类")
        findViewById<TextView>(R.id.tvBoy).text = "男生分类"
        findViewById<TextView>(R.id.tvGirl).text = "女生分类"

        // The back arrow and its finish action are added only when the host is FenLeiActivity.
        if (activity is FenLeiActivity) {
            findViewById<TitleView>(R.id.title_bar).setLeftSrc(R.drawable.ic_title_left)
            findViewById<TitleView>(R.id.title_bar).setOnClickLeftListener(object :
                TitleView.OnClickLeftListener {
                override fun onClick() {
                    activity.finish()
                }
            })
        }
    }

    override fun onShow() {

    }

    override fun onDestory() {
        EventBus.getDefault().unregister(this)
    }

    fun initView() {
        // With mDataList empty, getCount returns 0, so the new pager has no pages until the
        // response arrives.
        mDataList = ArrayList()
        loaderMap.clear()
        setSex(gender)
        // The host must be a BaseActivity; any other context type makes this cast throw.
        val fm = (context as BaseActivity).supportFragmentManager
        pagerAdapter = MyAdapter(fm)
        findViewById<ViewPager>(R.id.viewPager).adapter = pagerAdapter
        findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(findViewById<ViewPager>(R.id.viewPager))
        getFenLei()
    }

    override fun onDismiss() {

    }

    private fun getFenLei() {
        (context as BaseActivity).showLoadingDialog()
        // Fetches the list for the current gender with a first argument of 1; the same 1 keys the
        // cache read and write below.
        BookApiClient.getReleaseInstance().getTypeList(1, gender)
            .subscribe(object : LoggingSubscriber<CateRankResp>() {
                override fun onError(e1: Throwable?) {
                    super.onError(e1)
                    // fall back to the cached categories for this gender
                    val resp = AppCache.getFenLeiTitle(gender, 1)
                    resp?.let {
                        it.result?.let { result -> pagerAdapter?.updateData(result) }
                    }
                }

                override fun onSuccess(resp: CateRankResp?) {
                    super.onSuccess(resp)
                    resp?.let {
                        it.result?.let { result -> pagerAdapter?.updateData(result) }
                    }
                    // Stores the response under gender and 1, so a later failed request can fall
                    // back to it.
                    AppCache.saveFenLeiTitle(resp, gender, 1)
                }

                override fun onResult(isSuccess: Boolean, resp: CateRankResp?, e: Throwable?) {
                    super.onResult(isSuccess, resp, e)
                    (context as BaseActivity).dismissLoadingDialog()
                }
            })
    }

    inner class MyAdapter(fm: FragmentManager) :
        FragmentStatePagerAdapter(fm) {
        override fun getCount(): Int {
            return mDataList.size
        }

        /**
         * Each page gets a new fragment that carries only its index, so the fragment must read its
         * category from the outer mDataList.
         */
        override fun getItem(position: Int): Fragment {
            val fragment = FenLeiFragment3(this@FenLeiView3)
            val args = Bundle()
            args.putInt("position", position)
            fragment.arguments = args
            return fragment
        }

        private fun getTabView(position: Int): View {
            val inflater =
                (context as BaseActivity).getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // Inflated with a null parent, so the tab view uses no layout params from a container.
            val v = inflater.inflate(R.layout.fg_top_style3, null)
            val tv = v.findViewById<View>(R.id.tab_title) as TextView
            tv.text = mDataList[position].type_name
            return v
        }

        /**
         * notifyDataSetChanged comes first so that the linked TabLayout rebuilds its tabs; only
         * then does getTabAt(i) return a tab for each index. For example, with 5 categories, tabs
         * 0 to 4 get custom views and the offscreen limit becomes 5.
         */
        fun updateData(rankList: List<CateRankResp.CateRankBean>) {
            this@FenLeiView3.mDataList = rankList
            this@MyAdapter.notifyDataSetChanged()
            val count = rankList.size
            for (i in 0 until count) {
                val tab = findViewById<TabLayout>(R.id.tabLayout).getTabAt(i)
                val customView = getTabView(i)
                if (tab != null) {
                    tab.customView = customView
                }
            }
            // Keeps every category page in memory next to the current one, so switching tabs does
            // not recreate them.
            findViewById<ViewPager>(R.id.viewPager).offscreenPageLimit = rankList.size
        }
    }

    /**
     * 设置男女生
     */
    private fun setSex(sex: Int) {
        // Highlights the chosen side with colorPrimary and its tag, and greys the other side with
        // _333333.
        if (sex == 0) {
            findViewById<TextView>(R.id.tvGirl).setTextColor(resources.getColor(R.color.colorPrimary))
            findViewById<TextView>(R.id.tagGirl).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvBoy).setTextColor(resources.getColor(R.color._333333))
            findViewById<TextView>(R.id.tagBoy).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tvBoy).setTextColor(resources.getColor(R.color.colorPrimary))
            findViewById<TextView>(R.id.tagBoy).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvGirl).setTextColor(resources.getColor(R.color._333333))
            findViewById<TextView>(R.id.tagGirl).visibility = View.GONE
        }
        // Updates only the field used by the next getFenLei; AppCache is not written here.
        this.gender = sex
    }
}
