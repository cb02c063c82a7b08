/*
 * Shows a three-tab message screen in which each tab holds a NewsFragment that receives its tab
 * index as "type". configViews builds one fragment per title into listFragment and hands them to a
 * FragmentStatePagerAdapter on the ViewPager. It then links the TabLayout to the pager and swaps
 * in inflated custom tab views. The adapter's getItem indexes listFragment, so the list must be
 * filled before the adapter is attached.
 */
package com.zalratec.hailiangxs.page.news

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.google.android.material.tabs.TabLayout
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.commonViews.TitleView
import kotlinx.android.synthetic.main.activity_news.*
import kotlinx.android.synthetic.main.fg_top_style.view.*

class NewsActivity : BaseActivity() {

	override fun getLayoutId(): Int = R.layout.activity_news
	// Holds one fragment per title, at the same index as its tab; MyAdapter.getItem reads it
	// directly, so it must be assigned before any page lookup.
	lateinit var listFragment: ArrayList<Fragment>
	// The number of titles sets both how many fragments are created and the adapter's getCount,
	// which keeps the two lengths equal.
	public val mTabTitles: Array<String> = arrayOf("通知", "赞", "评论")
	var pagerAdapter: MyAdapter? = null

	companion object Factory {
		fun start(activity: Activity) {
			val bottomTabIntent = Intent(activity, NewsActivity::class.java)
			activity.startActivity(bottomTabIntent)
			// The new screen slides in from the right while the calling screen holds still with
			// stay_300.
			activity.overridePendingTransition(R.anim.in_from_right, R.anim.stay_300)
		}
	}

	public override fun initDatas() {

	}

	override fun configViews() {
		title_bar.setOnClickLeftListener(object : TitleView.OnClickLeftListener {
			override fun onClick() {
				finish()
			}
		})
		listFragment = ArrayList<Fragment>()
		for (i in 0 until mTabTitles.size) {
			val fragment: Fragment = NewsFragment()
			// The tab index (0, 1 or 2) becomes the fragment's type, which chooses how its rows
			// are laid out.
			fragment.arguments = Bundle().apply {
				putInt("type", i)
			}
			listFragment.add(fragment)
		}

		pagerAdapter = MyAdapter(supportFragmentManager)
		viewPager.adapter = pagerAdapter

		// setupWithViewPager rebuilds the tabs from the adapter, so the custom views are attached
		// only afterwards, in the next loop.
		tabLayout.setupWithViewPager(viewPager)
		for (i in 0 until mTabTitles.size) {
			val tab = tabLayout.getTabAt(i)
			// getTabAt returns null for a missing index, so the safe call skips that tab.
			tab?.setCustomView(pagerAdapter?.getTabView(i))
		}
		tabLayout.setOnTabSelectedListener(TabSelectListener())
	}

	inner class MyAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

		override fun getCount(): Int {
			return mTabTitles.size
		}

		override fun getItem(position: Int): Fragment {
			return listFragment[position]
		}

		/**
		 * Each call inflates a fresh view whose tab_title text is the title at that position, for
		 * example the second title for position 1.
		 */
		fun getTabView(position: Int): View {
			val mInflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
			val v = mInflater.inflate(R.layout.fg_top_style, null)
			var tv = v.findViewById<View>(R.id.tab_title) as TextView
			tv.text = mTabTitles[position]
			return v
		}
	}

	class TabSelectListener : TabLayout.OnTabSelectedListener {
		override fun onTabReselected(tab: TabLayout.Tab) {
		}

		override fun onTabSelected(tab: TabLayout.Tab) {
			var v = tab.customView
			if (v != null) {
				var tv = v.tab_title ?: return
			}
		}

		override fun onTabUnselected(tab: TabLayout.Tab) {
			var v = tab.customView
			if (v != null) {
				var tv = v.tab_title ?: return
			}
		}
	}

	override fun getPageName(): String = "我的消息页面"

}
