/*
 * Shows a screen listing five page-turn modes in a vertical RecyclerView. configViews binds the
 * title bar and the list and creates the FilpModeAdapter, and initDatas hands that adapter a fixed
 * list of labelled beans numbered 1 to 5. start and finish pair custom enter and exit animations,
 * and the title bar's left button closes the screen.
 */
package com.zalratec.hailiangxs.page.readflipmodeselect

import android.app.Activity
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.bean.FIlpModeBean
import com.zalratec.hailiangxs.commonViews.TitleView
import com.zalratec.hailiangxs.page.fontsettings.FilpModeAdapter

class FlipModeActivity : BaseActivity() {
    companion object {
        fun start(activity: Activity?) {
            // A null activity makes start do nothing.
            activity?.let {
                val intent = Intent(it, FlipModeActivity::class.java)
                it.startActivity(intent)
                it.overridePendingTransition(R.anim.in_from_right,R.anim.stay_300)
            }
        }
    }

    private var mTitleView: TitleView? = null
    private var mFilpTv: RecyclerView? = null
    private var mFontAdapter: FilpModeAdapter? = null

    override fun initDatas() {
        val mSouresList = listOf(
            FIlpModeBean("报纸翻页",1),
            FIlpModeBean("仿真翻页",2),
            FIlpModeBean("上下滚动",3),
            FIlpModeBean("上下翻页",4),
            FIlpModeBean("无动画",5)
        )
        // The safe call means the list is only delivered once configViews has created
        // mFontAdapter; before that, this line does nothing.
        mFontAdapter?.setData(mSouresList)
    }

    override fun finish() {
        super.finish()
        // Because finish is overridden, every call to finish gets the exit animation, including
        // the one from the title bar.
        overridePendingTransition(R.anim.stay_300,R.anim.out_to_right)
    }

    override fun configViews() {
        mTitleView = findViewById(R.id.view_title)
        mFilpTv = findViewById(R.id.rv_flip)
        mFontAdapter = FilpModeAdapter(this)
        mFilpTv?.layoutManager = LinearLayoutManager(this,RecyclerView.VERTICAL,false)
        mFilpTv?.adapter = mFontAdapter
        mTitleView?.setOnClickLeftListener(object :TitleView.OnClickLeftListener{
            override fun onClick() {
                finish()
            }

        })
    }

    override fun getPageName(): String {
        return "翻页方式页面"
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_flip_settings
    }
}
