/*
 * Builds the rank page as a tab page: onCreate inflates the layout, pads it below the status bar,
 * wires the boy/girl switch and the back button, then calls setSex to start the first load. Each
 * setSex resets the shared state (mDataList, loaderMap), installs a fresh pager adapter and tab
 * binding, and calls loadRanks. loadRanks fills the adapter from the network or, on error, from
 * the ranks AppCache saved for that sex. The fragments receive only a position and read this
 * view's state, so mDataList must be set before the pager asks for pages.
 */
package com.zalratec.hailiangxs.page.main.paihang

import android.app.Activity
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
import com.zalratec.hailiangxs.commonViews.TitleView
import com.zalratec.hailiangxs.config.AppCache
import com.zalratec.hailiangxs.net.LoggingSubscriber
import com.zalratec.hailiangxs.page.main.view.ContentView

/**
 * The rank page, twin of the category page FenLeiView3: a boy/girl switch, one tab per rank of
 * that sex (category list type 2), each tab a RankFragment that reads its rank from mDataList and
 * keeps the books it loaded in loaderMap.
 */
class RankView(val activity: Activity) : ContentView(activity) {
    /**
     * Starts from the cached sex; setSex treats 0 as girls and any other value as boys.
     */
    var gender: Int = AppCache.getCateSex()
    var mDataList: List<CateRankResp.CateRankBean> = ArrayList()
    /**
     * Cleared on every sex switch, so books loaded for the other sex's ranks are not shown under
     * the new tabs.
     */
    var loaderMap = HashMap<Int, List<Books.Book>>()
    private var pagerAdapter: RankPagerAdapter? = null

    override fun getPageName(): String = "排行页"

    override fun initStatusBar() {
        ImmersionBar.with(activity).reset().navigationBarEnable(false).statusBarDarkFont(true).init()
    }

    override fun onCreate() {
        LayoutInflater.from(context).inflate(R.layout.activity_rank, this, true)
        // Top padding equal to the status bar height keeps the title bar out from under the status
        // bar.
        findViewById<LinearLayout>(R.id.topLayout).setPadding(0, BarUtils.getStatusBarHeight(), 0, 0)
        findViewById<LinearLayout>(R.id.layoutSex).visibility = View.VISIBLE
        // The guards make a tap on the side already chosen do nothing, so nothing reloads.
        findViewById<LinearLayout>(R.id.layoutBoy).setOnClickListener { if (gender != 1) setSex(1) }
        findViewById<LinearLayout>(R.id.layoutGirl).setOnClickListener { if (gender != 0) setSex(0) }
        findViewById<TextView>(R.id.tvBoy).text = "男生榜"
        findViewById<TextView>(R.id.tvGirl).text = "女生榜"
        findViewById<TabLayout>(R.id.tabLayout).tabMode = TabLayout.MODE_SCROLLABLE
        val title = findViewById<TitleView>(R.id.title_bar)
        title.setTitle("排行榜")
        title.setLeftSrc(R.drawable.ic_title_left)
        title.setOnClickLeftListener { activity.finish() }
        setSex(gender)
    }

    /** Shows the ranks of [sex] (0 girls, otherwise boys), dropping the pages of the other. */
    private fun setSex(sex: Int) {
        gender = sex
        val primary = resources.getColor(R.color.colorPrimary)
        val plain = resources.getColor(R.color._333333)
        findViewById<TextView>(R.id.tvGirl).setTextColor(if (sex == 0) primary else plain)
        findViewById<TextView>(R.id.tagGirl).visibility = if (sex == 0) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tvBoy).setTextColor(if (sex == 0) plain else primary)
        findViewById<TextView>(R.id.tagBoy).visibility = if (sex == 0) View.GONE else View.VISIBLE
        // Emptied before the new adapter is installed, so the pager has no pages until loadRanks
        // answers.
        mDataList = ArrayList()
        loaderMap.clear()
        // A new adapter on every switch, so the pager drops the other sex's fragments instead of
        // reusing them.
        pagerAdapter = RankPagerAdapter((context as BaseActivity).supportFragmentManager)
        findViewById<ViewPager>(R.id.viewPager).adapter = pagerAdapter
        findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(findViewById(R.id.viewPager))
        loadRanks()
    }

    private fun loadRanks() {
        (context as BaseActivity).showLoadingDialog()
        // Captured now, so the answer is saved and the fallback is read under the sex that was
        // asked for, even if gender changes while the request runs.
        val sex = gender
        // The 2 is the list type asked for, and the same 2 is the type key used with AppCache
        // below.
        BookApiClient.getReleaseInstance().getTypeList(2, sex).subscribe(object : LoggingSubscriber<CateRankResp>() {
            override fun onSuccess(resp: CateRankResp?) {
                resp?.result?.let { pagerAdapter?.updateData(it) }
                // Only a non-null result is cached, so a failed answer cannot overwrite the ranks
                // saved before.
                if (resp?.result != null) AppCache.saveFenLeiTitle(resp, sex, 2)
            }

            override fun onError(e: Throwable?) {
                super.onError(e)
                // On failure the ranks last saved for this sex are shown; if none were saved, the
                // pager stays empty.
                AppCache.getFenLeiTitle(sex, 2)?.result?.let { pagerAdapter?.updateData(it) }
            }

            // Closes the loading dialog that loadRanks opened, whatever the outcome.
            override fun onResult(success: Boolean, resp: CateRankResp?, e: Throwable?) {
                (context as BaseActivity).dismissLoadingDialog()
            }
        })
    }

    inner class RankPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
        override fun getCount(): Int = mDataList.size

        /**
         * Each page is a new RankFragment pointing at this view and told only its position, from
         * which it reads mDataList[position].
         */
        override fun getItem(position: Int): Fragment {
            val fragment = RankFragment(this@RankView)
            fragment.arguments = Bundle().apply { putInt("position", position) }
            return fragment
        }

        /**
         * Tab titles are the rank names, in the order the server sent them.
         */
        override fun getPageTitle(position: Int): CharSequence = mDataList[position].type_name

        fun updateData(ranks: List<CateRankResp.CateRankBean>) {
            mDataList = ranks
            notifyDataSetChanged()
            // The limit is at least 1 and equal to the rank count, so every rank's page stays
            // built and switching tabs does not rebuild fragments; with 6 ranks, 6 pages are kept
            // on each side.
            findViewById<ViewPager>(R.id.viewPager).offscreenPageLimit = Math.max(1, ranks.size)
        }
    }
}
