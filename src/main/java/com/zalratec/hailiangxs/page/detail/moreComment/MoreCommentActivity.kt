/*
 * Shows all comments for one book in a refreshable list: the hot comments plus a paged list of the
 * newest comments, both fetched through BookApiClient and pushed into MoreCommentAdapter. The book
 * id comes in as an Intent extra and is read in getLayoutId. Every request, the adapter and the
 * write dialog then use it. Pull-to-refresh and a RefreshCommentEvent for the same book reload
 * both sections from the start. Load-more asks for the page after the adapter's last comment id.
 * Opening and closing use paired slide animations.
 */
package com.zalratec.hailiangxs.page.detail.moreComment

import android.app.Activity
import android.content.Intent
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.GetCommentsResp
import com.zalratec.hailiangxs.bean.support.RefreshCommentEvent
import com.zalratec.hailiangxs.commonViews.RefreshLoadLayout
import com.zalratec.hailiangxs.commonViews.TitleView
import com.zalratec.hailiangxs.net.LoggingSubscriber
import com.zalratec.hailiangxs.page.detail.dialog.WriteCommentDialog
import com.zalratec.hailiangxs.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_more_comment.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MoreCommentActivity : BaseActivity() {
    companion object{
        val bookIdKey = "BOOK_ID"
        /**
         * Does nothing when bookId is null, so callers can pass a nullable id without checking.
         * The slide-in transition is applied right after the launch.
         */
        fun start(context: Activity, bookId: Int?){
            bookId?.let {
                context.startActivity(
                    Intent(context,MoreCommentActivity::class.java)
                        .putExtra(bookIdKey, it)
                )
                context.overridePendingTransition(R.anim.in_from_right, R.anim.stay_300)
            }
        }
    }

    private var bookId = 0
    private var adapter:MoreCommentAdapter? = null

    override fun finish() {
        super.finish()
        // Applied after super.finish() so the closing transition mirrors the slide-in used by
        // start.
        overridePendingTransition(R.anim.stay_300, R.anim.out_to_right)
    }

    private fun loadHotComments(){
        BookApiClient.getReleaseInstance().getHotComments(bookId)
            .subscribe(object : LoggingSubscriber<GetCommentsResp>(){
                override fun onSuccess(getCommentsResp: GetCommentsResp) {
                    // Responses with any other code are dropped without feedback, leaving the
                    // current rows in place.
                    if(getCommentsResp.code == 200){
                        adapter?.setHotComments(getCommentsResp.rows)
                    }
                }
            })
    }

    private fun loadNewComments(cid:Int){
        BookApiClient.getReleaseInstance().getNewComments(bookId,cid)
            .subscribe(object : LoggingSubscriber<GetCommentsResp>(){
                override fun onSuccess(getCommentsResp: GetCommentsResp) {
                    if(getCommentsResp.code == 200){
                        // Shows the bottom-reached toast only when an empty page arrives while the
                        // list already ends in a comment. For example, after loading down to
                        // comment id 57, a load-more with cid 57 that returns no rows triggers it.
                        if(getCommentsResp.rows?.size == 0 && adapter?.getLastCid() != 0){
                            ToastUtils.showLong("已经到底部了~")
                        }
                        // A cid of 0 means the first page, so it replaces the new-comment section.
                        // Any other cid is a following page, and its rows are appended.
                        if(cid == 0){
                            adapter?.setNewComments(getCommentsResp.rows)
                        }else{
                            adapter?.addNewComments(getCommentsResp.rows)
                        }

                    }
                }
            })
    }

    //刷新评论列表
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshComment(event: RefreshCommentEvent){
        // Events for other books are ignored, so only this book's list reloads.
        if(event.bookId == bookId){
            loadHotComments()
            loadNewComments(0)
        }
    }

    override fun initDatas() {
        loadHotComments()
        loadNewComments(0)
    }

    override fun configViews() {
        adapter = MoreCommentAdapter(this,bookId,mMoreCommentRv)
        mMoreCommentRv.adapter = adapter
        mMoreCommentContainer.setRefreshLoadListener(object : RefreshLoadLayout.RefreshLoadListener {
            override fun onRefresh() {
                loadNewComments(0)
                loadHotComments()
                // The spinner is stopped after a fixed 600 ms, whether or not the requests have
                // finished.
                mMoreCommentContainer.postDelayed({
                    mMoreCommentContainer.finishRefreshLoad()
                }, 600)
            }

            override fun onLoadMore() {
                // Falls back to 0, which reloads the first page, when there is no adapter or the
                // list does not end in a comment.
                loadNewComments(adapter?.getLastCid()?: 0)
                mMoreCommentContainer.postDelayed({
                    mMoreCommentContainer.finishRefreshLoad()
                }, 600)
            }
        })
        mMoreCommentTitleView.setOnClickLeftListener(object : TitleView.OnClickLeftListener {
            override fun onClick() {
                finish()
            }
        })
        mBottomView.setOnClickListener {
            WriteCommentDialog(bookId,this).show()
        }

    }

    override fun getLayoutId(): Int {
        // bookId is taken from the Intent here and defaults to 0 when the extra is missing. The
        // adapter built in configViews and every request read this field, so they see 0 if they
        // run before it is set.
        bookId = intent.getIntExtra(bookIdKey, 0)
        return R.layout.activity_more_comment
    }

    override fun getPageName(): String = "更多评论页面"
}
