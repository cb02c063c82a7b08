/*
 * Shows coupons in three swipeable tabs, where each page is a CouponsFragment told which coupons
 * to load through a "status" string argument. Callers open the screen through Factory.start, which
 * stores a count string under the extra key. configViews then reads that key to label the first
 * tab, builds the pager adapter and links the tab strip to the pager. The labels live in mTabList,
 * so the adapter's page count and titles both follow that list.
 */
package com.zalratec.hailiangxs.page.coupons

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.bean.CouponsListResp
import com.zalratec.hailiangxs.commonViews.TitleView
import kotlinx.android.synthetic.main.activity_coupons_list.*

class CouponsListActivity : BaseActivity() {
    companion object Factory {
        private var unusedNumExtraKey = "unusedNum"
        fun getExtraKey() = unusedNumExtraKey
        /**
         * The right-to-left slide is applied only when the context is an Activity, because
         * overridePendingTransition exists only on Activity.
         */
        fun start(context: Context, unusedNum: String) {
            val intent = Intent(context, CouponsListActivity::class.java).apply {
                putExtra(getExtraKey(), unusedNum)
            }
            context.startActivity(intent)
            if (context is Activity) {
                context.overridePendingTransition(R.anim.in_from_right, R.anim.stay_300)
            }
        }
    }

    override fun initDatas() {
    }

    override fun getPageName(): String {
        return "优惠券列表页面"
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_coupons_list
    }

    override fun configViews() {
        this.findViewById<TitleView>(R.id.mTitleBar).setOnClickLeftListener(object : TitleView.OnClickLeftListener {
            override fun onClick() {
                finish()
            }
        })
        // An empty count leaves the first label plain, and any other value is appended in
        // brackets, so "5" gives 未使用(5).
        if (intent.getStringExtra(getExtraKey()) != "") {
            mTabList[0] = "未使用(${intent.getStringExtra(getExtraKey())})"
        }
        val fm = supportFragmentManager
        pagerAdapter = MyAdapter(fm)
        viewPager.adapter = pagerAdapter;
        // A limit equal to the tab count, three here, keeps every page alive, so swiping between
        // tabs does not rebuild them.
        viewPager.offscreenPageLimit = mTabList.size
        tabLayout.setupWithViewPager(viewPager)
    }

    inner class MyAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
        override fun getCount(): Int {
            return mTabList.size
        }

        override fun getItem(position: Int): Fragment {
            val fragment = CouponsFragment()
            val bundle = Bundle()
            // The tab position maps to the status value: 0 to "1", 1 to "3" and 2 to "0", and any
            // other position falls back to "1".
            bundle.putString("status", when (position) {
                        0 -> "1"
                        1 -> "3"
                        2 -> "0"
                        else -> {
                            "1"
                        }
                    })
            fragment.arguments = bundle
            return fragment
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return if (mTabList == null || position > mTabList!!.size) {
                super.getPageTitle(position)
            } else mTabList!![position]
        }
    }

    var pagerAdapter: MyAdapter? = null

    var loaderMap: HashMap<String, List<CouponsListResp.CouponsListBean>> = HashMap()

    val mTabList: ArrayList<String> = arrayListOf("未使用", "已使用", "已失效")
}
