/*
 * Shows a category page with two two-column grids of categories: one filled from the male list of
 * a category response, the other from the female list. onCreate inflates the layout and pads it
 * below the status bar. When the host is FenLeiActivity, it also wires a back button. It then
 * fills both grids from AppCache and requests fresh data from BookApi. A successful response is
 * saved to the cache and replaces the grid contents. The loading dialog opened before the request
 * is closed in onResult. Tapping a category opens ZoneActivity for that category.
 */
package com.zalratec.hailiangxs.page.main.fenlei

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.BarUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.gyf.immersionbar.ImmersionBar
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.api.BookApi
import com.zalratec.hailiangxs.bean.Books
import com.zalratec.hailiangxs.bean.CateMode2Resp
import com.zalratec.hailiangxs.bean.CateTypeBean
import com.zalratec.hailiangxs.commonViews.TitleView
import com.zalratec.hailiangxs.config.AppCache
import com.zalratec.hailiangxs.net.LoggingSubscriber
import com.zalratec.hailiangxs.page.fenlei.FenLeiActivity
import com.zalratec.hailiangxs.page.main.view.ContentView
import com.zalratec.hailiangxs.page.zone.ZoneActivity
import com.zalratec.hailiangxs.utils.imageloader.ImgLoader

class FenLeiView2(val activity:Activity) : ContentView(activity){
    /**
     * Both grids use the same inner adapter type, one instance each. initView binds and prefills
     * them, and initData's callback refills them.
     */
    private var boyAdapter: FenLeiAdapter = FenLeiAdapter()
    private var girlAdapter:FenLeiAdapter = FenLeiAdapter()

    override fun getPageName(): String {
        return "分类页"
    }
    override fun initStatusBar() {
        ImmersionBar.with(getContext() as Activity).reset().navigationBarEnable(false).statusBarDarkFont(true).init()
    }
    protected override  fun onDestory() {
    }
    protected override  fun onCreate() {
        LayoutInflater.from(getContext()).inflate(R.layout.activity_fenlei2, this, true)
        // The top padding equals the status bar height, so the layout's content starts below the
        // bar.
        findViewById<LinearLayout>(R.id.layout).setPadding(0, BarUtils.getStatusBarHeight(), 0, 0)
        // The back arrow and finish-on-tap are only set when this view is hosted by
        // FenLeiActivity. In any other host the title bar's left side is left as the layout
        // defines it.
        if (activity is FenLeiActivity) {
            findViewById<TitleView>(R.id.title_bar).setLeftSrc(R.drawable.ic_title_left)
            findViewById<TitleView>(R.id.title_bar).setOnClickLeftListener(object : TitleView.OnClickLeftListener {
                override fun onClick() {
                    activity.finish()
                }
            })
        }
        // initView runs first so cached categories appear at once. initData's network result then
        // replaces them.
        initView()
        initData()
    }

    override  fun onShow() {
    }

    override  fun onDismiss() {
    }

    private fun initData() {
        (activity as BaseActivity).showLoadingDialog()
        BookApi.getInstance().fenLei.subscribe(object : LoggingSubscriber<CateMode2Resp?>() {
            override fun onSuccess(bookResp: CateMode2Resp?) {
                super.onSuccess(bookResp)
                // The cache is written only when the response has a result, so a response without
                // one leaves the earlier cache in place.
                if(bookResp != null && bookResp.result != null){
                    AppCache.saveCateMode2(bookResp)
                }

                // Each list is replaced on its own. If, say, male is null, the boy grid keeps
                // whatever initView loaded from the cache.
                bookResp?.result?.male?.let { boyAdapter.replaceData(it)}
                bookResp?.result?.female?.let { girlAdapter.replaceData(it) }

            }

            // The loading dialog is closed here rather than in onSuccess. This callback also
            // receives the success flag and the error.
            override fun onResult(success: Boolean, resp: CateMode2Resp?, error: Throwable?) {
                super.onResult(success, resp, error)
                (activity as BaseActivity).dismissLoadingDialog()
            }

        })
    }

    fun initView() {
        findViewById<RecyclerView>(R.id.boyRecycleView).layoutManager = GridLayoutManager(getContext(), 2)
        boyAdapter.bindToRecyclerView(findViewById<RecyclerView>(R.id.boyRecycleView))
        findViewById<RecyclerView>(R.id.girlRecycleView).layoutManager = GridLayoutManager(getContext(), 2)
        girlAdapter.bindToRecyclerView(findViewById<RecyclerView>(R.id.girlRecycleView))

        // Show cached categories until the network request completes
        val cateMode2Obj = AppCache.getCateMode2()
        cateMode2Obj?.result?.male?.let {
            boyAdapter.replaceData(it)
        }
        val cateMode2Obj2 = AppCache.getCateMode2()
        cateMode2Obj2?.result?.female?.let {
        girlAdapter.replaceData(it)
    }

    }

    inner class FenLeiAdapter() : BaseQuickAdapter<CateTypeBean, BaseViewHolder>(R.layout.item_fenlei2) {
        override fun convert(helper: BaseViewHolder, d: CateTypeBean) {
            helper.setText(R.id.tvTitle,d.type_name)
            // A null book_list is treated as empty, so no cover is loaded.
            val bookList = d.book_list?:ArrayList<Books.Book>()

            // Covers go by position: book 0 goes to img1 and book 1 goes to img2. A category with
            // one book loads only img1, and extra books are ignored.
            if(bookList.size > 0){
                val img1 = helper.getView<ImageView>(R.id.img1)
                ImgLoader.loadBookCover(img1,bookList.get(0).book_cover)
            }
            if(bookList.size > 1){
                val img2 = helper.getView<ImageView>(R.id.img2)
                ImgLoader.loadBookCover(img2,bookList.get(1).book_cover)
            }

            helper.getView<RelativeLayout>(R.id.layout).setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {
                    // type_id goes to ZoneActivity as an Int and also as a string, along with
                    // statistics_id as a string. A null type_id makes the tap do nothing.
                    d.type_id?.toInt()?.let {
                        ZoneActivity.start(activity,it,"${d.statistics_id}","$it")
                    }
                }
            })

        }
    }
}
