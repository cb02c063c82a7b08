/*
 * Shows the user's submitted feedback, with any service replies, as a paged list. The companion
 * start decides whether to open this list or the write-feedback page. Each onResume reloads page
 * one through getRecordList. Pull-to-refresh also reloads page one, with a delayed finish, and
 * load-more fetches the next page. All three share pageIndex, which updateData advances after each
 * accepted response. FeedBackAdapter binds each entry, hides the reply block when there is no
 * reply, and fills a nested three-column image grid.
 */
package com.zalratec.hailiangxs.page.feedback

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.MainApplication
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.FeedBackResp
import com.zalratec.hailiangxs.bean.support.ChangeTabEvent
import com.zalratec.hailiangxs.commonViews.TitleView
import com.zalratec.hailiangxs.config.AppCache
import com.zalratec.hailiangxs.config.EventBusPoster
import com.zalratec.hailiangxs.net.LoggingSubscriber
import com.zalratec.hailiangxs.utils.FunUtils
import com.zalratec.hailiangxs.utils.GridAverageGapItemDecoration
import com.zalratec.hailiangxs.utils.imageloader.ImgLoader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_feedbacklist.*
import org.greenrobot.eventbus.EventBus

class FeedbackListActivity : BaseActivity() {
    override fun getPageName(): String ="意见反馈列表页面"
    override fun initDatas() {}
    override fun getLayoutId(): Int = R.layout.activity_feedbacklist
    private val adapter: FeedBackAdapter = FeedBackAdapter()
    /**
     * Refresh sets this to 1 and each accepted response adds one, so after page 1 arrives the next
     * load-more requests page 2.
     */
    private var pageIndex = 0 //刷新、加载第几页

    // 已绑定的条目数，只有第一条显示顶部布局
    private var position = 0
    /**
     * Returns the counter that the adapter's convert advances once per bind.
     */
    fun sysInit(): Int {
        return position
    }

    fun setPosition(position: Int) {
        this.position = position
    }


    /**
     * Finishes first, then posts ChangeTabEvent(4) to EventBus subscribers. The title bar's back
     * button is routed here as well, so both exits post the same event.
     */
    override fun onBackPressed() {
        finish()
       EventBus.getDefault().post(ChangeTabEvent(4))
    }

    override fun onResume() {
        super.onResume()
        getRecordList(true,true)
    }
    override fun configViews() {
        mTitleBar.setOnClickLeftListener {
            onBackPressed()
        }
       // Inflated without a parent and set as the adapter's empty view before binding, so an empty
       // list shows the no-record image and text instead of a blank area.
       var emptyView =LayoutInflater.from(this).inflate(R.layout.view_no_data,null)
        emptyView.findViewById<ImageView>(R.id.mImg).setImageResource(R.drawable.no_record_bg)
        emptyView.findViewById<TextView>(R.id.tv_no_data).text="暂时还没有反馈哦~"
        adapter.emptyView = emptyView
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        adapter.bindToRecyclerView(mRecyclerView)
        // Both calls pass false for 5, setting the feedback flag off on the event path and in
        // AppCache when this page is set up.
        EventBusPoster.postFeedBackFlag(5, false)
        AppCache.saveFeedbackNotify(5, false)
        setListeners()
    }

    /**
     * isFirst is true only for the onResume load. The pull callbacks leave it false, so their
     * responses go through the delayed finish path in updateData.
     */
    fun getRecordList(isRefresh: Boolean,isFirst:Boolean =false) {
        /**
         * 如果是刷新数据  则从第一页开始
         */
        if (isRefresh) {
            pageIndex = 1
        }
        BookApiClient.getReleaseInstance().getFeedBackList(pageIndex)
            .subscribe(object : LoggingSubscriber<FeedBackResp>() {
                override fun onSuccess(getCommCategoryResult: FeedBackResp?) {
                    super.onSuccess(getCommCategoryResult)

                    // A non-success code leaves the list and pageIndex untouched and only ends the
                    // pull in progress.
                    if (FunUtils.CodeChecker.isSuccess(getCommCategoryResult?.code)) {
                        updateData(getCommCategoryResult, isRefresh,isFirst)
                        } else {
                        if (isRefresh) mRefresh.finishRefresh() else mRefresh.finishLoadMore()
                    }

                }

                // pageIndex is not advanced on failure, so the next load-more asks for the same
                // page again.
                override fun onError(throwable: Throwable?) {
                    super.onError(throwable)
                    if (isRefresh) mRefresh.finishRefresh() else mRefresh.finishLoadMore()
                }
            })
    }

    private fun updateData(resp: FeedBackResp?, isRefresh: Boolean,isFirst: Boolean) {
        // The onResume load replaces the list at once and advances pageIndex, but it neither ends
        // a pull nor resets the no-more-data state.
        if (isFirst) {
            resp?.result?.list?.let {
                adapter.replaceData(it)
            }
            pageIndex++
            return

        }
        // A missing total_page counts as 1, so any load-more after page 1 is treated as past the
        // end.
        val totalPage = resp?.result?.total_page ?: 1
        if (isRefresh) {
            // The pull end and the list swap wait 600 ms, while the pageIndex++ below runs
            // immediately. setNoMoreData(false) reopens load-more after an earlier end-of-data.
            mRefresh.postDelayed({
                mRefresh.finishRefresh()
                mRefresh.setNoMoreData(false)
                ToastUtils.showShort("刷新成功")
                resp?.result?.list?.let {
                    adapter.replaceData(it)
                }
            }, 600)


        } else {
            // pageIndex is the page just fetched. For example, total_page 3 and pageIndex 4 gives
            // 3 < 4, so the response is dropped, load-more is closed and pageIndex stays 4.
            if (totalPage < pageIndex) {
                mRefresh.finishLoadMoreWithNoMoreData()
                ToastUtils.showShort("没有更多数据")
                return
            }
            mRefresh.postDelayed({
                mRefresh.finishLoadMore()
                resp?.result?.list?.let {
                    // Appends the new page after the rows already shown, rather than replacing
                    // them.
                    adapter.addData(it)
                }
            }, 600)
        }
        pageIndex++
    }

    companion object {
        /**
         * Fetches page 1 before choosing a screen. A non-empty list opens this activity with a
         * slide-in transition. An error, a failing code or an empty list opens FeedbackActivity
         * instead, and a success code with a null list opens nothing. The fetched data is not
         * handed over, because onResume loads it again.
         */
        fun start(context: Context) {
            var intent = Intent(context, FeedbackListActivity::class.java)
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            BookApiClient.getReleaseInstance().getFeedBackList(1)
                .subscribe(object : LoggingSubscriber<FeedBackResp>() {
                    override fun onError(throwable: Throwable?) {
                        super.onError(throwable)
                        FeedbackActivity.start(context)
                        MainApplication.getInstance().trackEventWithValue("我的页", "写反馈点击")
                    }

                    override fun onSuccess(getCommCategoryResult: FeedBackResp?) {
                        super.onSuccess(getCommCategoryResult)
                        if (FunUtils.CodeChecker.isSuccess(getCommCategoryResult?.code)) {
                            val list = getCommCategoryResult?.result?.list
                            if (list != null) {
                                if (list.isEmpty()) {
                                    FeedbackActivity.start(context)
                                    MainApplication.getInstance().trackEventWithValue("我的页", "写反馈点击")
                                } else {
                                    context.startActivity(intent)
                                    MainApplication.getInstance().trackEventWithValue("我的页", "意见反馈点击")
                                    // overridePendingTransition exists only on Activity, so other
                                    // contexts open without the custom animation.
                                    if (context is Activity) {
                                        context.overridePendingTransition(R.anim.in_from_right, R.anim.stay_300)
                                    }
                                }
                            }
                        } else {
                            FeedbackActivity.start(context)
                            MainApplication.getInstance().trackEventWithValue("我的页", "写反馈点击")
                        }

                    }
                })


        }
    }


    private fun setListeners() {
        // Pull gestures call getRecordList with isFirst left false, unlike onResume.
        mRefresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                getRecordList(true)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                getRecordList(false)
            }
        })
        feedbackImg.setOnClickListener {
            FeedbackActivity.start(this@FeedbackListActivity)
            MainApplication.getInstance().trackEventWithValue("我的页", "写反馈点击")
        }


    }



    inner class FeedBackAdapter : BaseQuickAdapter<FeedBackResp.FeedBackResult.FeedBackBean,
            BaseViewHolder>(R.layout.item_feedback) {
        override fun convert(helper: BaseViewHolder, item: FeedBackResp.FeedBackResult.FeedBackBean) {
            // reply_at and create_at are timestamps that are formatted through timeStampToString
            // before display.
            helper.setText(R.id.service_content, item.reply)
                    .setText(R.id.service_time, FunUtils.CodeChecker.timeStampToString(item.reply_at))
                    .setText(R.id.user_content, item.content)
                    .setText(R.id.user_time, FunUtils.CodeChecker.timeStampToString(item.create_at))
            ImgLoader.loadAvatar(helper.getView(R.id.service_avatar), item.service_avatar)
            ImgLoader.loadAvatar(helper.getView(R.id.user_avatar), item.user_avatar)
            // An empty or null reply hides the whole service block, leaving only the user's own
            // message and time.
            if (TextUtils.isEmpty(item.reply)) {
                helper.getView<LinearLayout>(R.id.serviceLayout).visibility=View.GONE
            } else {
                helper.getView<LinearLayout>(R.id.serviceLayout).visibility=View.VISIBLE
            }
            apply {
                // topLayout shows only on the row at data position 0, however often that row is
                // rebound after scrolling or a data refresh.
                helper.getView<LinearLayout>(R.id.topLayout).visibility = if (helper.layoutPosition - headerLayoutCount == 0) View.VISIBLE else View.GONE
                // Adds one to the activity's counter on every bind, rebinds after scrolling
                // included.
                setPosition(position+1)
            }
            // A new nested adapter is created on each bind, so a recycled row never keeps the
            // previous item's images. When image_url is null, the grid stays empty.
            val imgAdapter = FeedBackListAdapter()
            helper.getView<RecyclerView>(R.id.recyclerView_image).layoutManager = GridLayoutManager(mContext, 3)
            // 复用的条目已有间距装饰，避免重复叠加
            if (helper.getView<RecyclerView>(R.id.recyclerView_image).itemDecorationCount == 0) {
                helper.getView<RecyclerView>(R.id.recyclerView_image).addItemDecoration(GridAverageGapItemDecoration(10f, 10f, 10f))
            }
            helper.getView<RecyclerView>(R.id.recyclerView_image).adapter = imgAdapter
            item.image_url?.let {
                imgAdapter.replaceData(it)
            }


        }
    }

}
