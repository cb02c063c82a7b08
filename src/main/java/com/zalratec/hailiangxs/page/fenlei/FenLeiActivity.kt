/*
 * Shows the category page as an activity that hosts one of three ContentView variants, chosen by a
 * string resource. Its overrides give BaseActivity the layout, page name, status bar style and
 * view setup. start launches it from any Context and adds a slide-in transition only when the
 * caller is an Activity.
 */
package com.zalratec.hailiangxs.page.fenlei

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.gyf.immersionbar.ImmersionBar
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.page.main.fenlei.FenLeiView
import com.zalratec.hailiangxs.page.main.fenlei.FenLeiView2
import com.zalratec.hailiangxs.page.main.fenlei.FenLeiView3
import com.zalratec.hailiangxs.page.main.view.ContentView
import com.zalratec.hailiangxs.utils.FunUtils
import kotlinx.android.synthetic.main.activity_view.*

class FenLeiActivity : BaseActivity() {
    companion object Factory {
        fun start(context: Context) {
            context.startActivity(Intent(context, FenLeiActivity::class.java))
            // overridePendingTransition exists only on Activity, so a non-activity context gets
            // the default animation.
            if (context is Activity) {
                context.overridePendingTransition(R.anim.in_from_right, R.anim.stay_300)
            }
        }
    }
    override fun getLayoutId(): Int = R.layout.activity_view

    override fun getPageName(): String = "分类页面"

    override fun initDatas() {

    }

    override fun initStatusBar() {
        // reset drops earlier ImmersionBar settings for this activity before dark status bar icons
        // are applied. navigationBarEnable(false) leaves the navigation bar untouched.
        ImmersionBar.with(this)
            .reset()
            .navigationBarEnable(false)
            .statusBarDarkFont(true)
            .init()
    }

    override fun configViews() {
        // For example, a resource value of "3" picks FenLeiView3. Any value other than "2" or "3",
        // such as "1" or an empty string, falls back to FenLeiView.
        val contentView: ContentView = when (FunUtils.getResourceString(R.string.fenlei_mode)) {
            "2" -> FenLeiView2(this)
            "3" -> FenLeiView3(this)
            else -> FenLeiView(this)
        }
        contentView.create()
        view_layout.addView(contentView)
    }
}
