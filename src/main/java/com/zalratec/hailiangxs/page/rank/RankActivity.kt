/*
 * Opens a ranking page that hosts a RankView inside the shared activity_view layout. start()
 * launches it with a slide-in-from-right animation. initStatusBar sets a dark-text status bar.
 * configViews builds the RankView, adds it to view_layout, and turns the title bar's left icon
 * into a back button that finishes the page.
 */
package com.zalratec.hailiangxs.page.rank

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import com.gyf.immersionbar.ImmersionBar
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.commonViews.TitleView
import com.zalratec.hailiangxs.page.main.paihang.RankView
import com.zalratec.hailiangxs.page.main.view.ContentView
import kotlinx.android.synthetic.main.activity_view.*

@SuppressLint("Registered")
class RankActivity : BaseActivity() {

    companion object Factory {
        fun start(context: Context) {
            context.startActivity(Intent(context, RankActivity::class.java))
            // The enter animation is applied only when the caller is an Activity; any other
            // Context launches with the default transition.
            if (context is Activity) context.overridePendingTransition(R.anim.in_from_right, R.anim.stay_300)
        }
    }

    override fun initStatusBar() {
        // reset() drops earlier ImmersionBar settings for this page before dark status-bar text is
        // applied; the navigation bar is left alone.
        ImmersionBar.with(this)
            .reset()
            .navigationBarEnable(false)
            .statusBarDarkFont(true)
            .init()
    }

    // A turned rank builds itself anew in configViews: nothing is saved, as its RankFragments have no empty
    // constructor (they take the RankView) and its pager would ask for them
    override fun onSaveInstanceState(outState: Bundle) {}

    override fun getPageName(): String {
        return "排行页面"
    }

    override fun configViews() {
        val bookShelfView: ContentView = RankView(this)
        // create() runs before the view is attached, so the RankView is already built when
        // view_layout first lays it out.
        bookShelfView.create()
        (view_layout as LinearLayout).addView(bookShelfView)
        (title_bar as TitleView).setLeftSrc(R.drawable.ic_title_left)
        (title_bar as TitleView).setOnClickLeftListener {
            finish()
        }
    }

    override fun initDatas() {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_view
    }
}
