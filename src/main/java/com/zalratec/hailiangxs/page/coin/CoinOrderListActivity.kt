/*
 * Hosts the book-coin order history as two tabbed pages, consumption records and top-up records,
 * inside a ViewPager. configViews fills listFragment, wraps it in MyAdapter and binds the tab
 * strip to the pager, so the tab titles come from the adapter.
 */
package com.zalratec.hailiangxs.page.coin

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.commonViews.TitleView
import kotlinx.android.synthetic.main.activity_book_coin.*

/**
 *@Description  订单记录
 */
class CoinOrderListActivity : BaseActivity() {


    var pagerAdapter: MyAdapter? = null
    private val listFragment: MutableList<Fragment> = ArrayList()
    // titles is indexed by the same position as listFragment, so both must keep the same order and
    // length. Index 0 pairs ConsumeOrderFragment with 消费记录, and index 1 pairs PayOrderFragment
    // with 充值记录.
    private val titles = arrayOf(
            "消费记录",
            "充值记录"
    )

    override fun initDatas() {
    }

    override fun getPageName(): String {
        return "书币记录页面"
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_book_coin
    }

    override fun configViews() {
        title_bar.setOnClickLeftListener(object : TitleView.OnClickLeftListener {
            override fun onClick() {
                finish()
            }

        })

        // The order in which fragments are added sets the page order and must match titles.
        listFragment.add(ConsumeOrderFragment());
        listFragment.add(PayOrderFragment());

        pagerAdapter = MyAdapter(supportFragmentManager);
        // With only two pages, a limit of 2 keeps both pages loaded whichever one is shown.
        viewPager.setOffscreenPageLimit(2)
        viewPager.setAdapter(pagerAdapter)
        // This runs after setAdapter so the tabs are created from the adapter's getPageTitle
        // values.
        tabLayout.setupWithViewPager(viewPager);
    }


    companion object Factory {
        /**
         * The parameter is an Activity, so the transition is always applied.
         */
        fun start(context: Activity) {
            val starter = Intent(context, CoinOrderListActivity::class.java)
            context.startActivity(starter)
            context.overridePendingTransition(R.anim.in_from_right, R.anim.stay_300)
        }
    }

    // MyAdapter serves the fragments held in listFragment. Being an inner class gives it access to
    // the activity's list and titles.
    inner class MyAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
        override fun getCount(): Int {
            return listFragment.size
        }

        override fun getItem(position: Int): Fragment {
            return listFragment.get(position)
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return titles[position]
        }

    }

}
