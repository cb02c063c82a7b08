/*
 * Feeds the detail page's grid RecyclerView with sections for the header, similar books, books
 * that other readers also read, and the comment types inherited from BaseCommentAdapter. Each
 * section is a group in mData, added in display order in init. getItemViewType returns the group
 * key at a position, and that key decides both the view holder and the span width.
 * BookDetailActivity fills the header and the two book sections after its loads. The change
 * buttons call changeData, which refetches one section.
 */
package com.zalratec.hailiangxs.page.detail

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalratec.hailiangxs.MainApplication
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.Books
import com.zalratec.hailiangxs.bean.MultiBooksResp
import com.zalratec.hailiangxs.net.LoggingSubscriber
import com.zalratec.hailiangxs.utils.FunUtils
import com.zalratec.hailiangxs.utils.ScrollListenerUtils

/**
 * Holds the activity as act so change requests can show and dismiss its loading dialog.
 */
class DetailAdapter(mContext: BookDetailActivity, bookId: Int, mRv: RecyclerView):BaseCommentAdapter(mContext, bookId,mRv){

    private var headerView: View? = null
    /**
     * Page number sent by the also-read change button. init sets it to 2, and it rises after each
     * successful change.
     */
    var page=0
    lateinit var act: BookDetailActivity
    /**
     * Category sent with similar-book change requests; the activity sets it after the detail load.
     */
    var categoryId=0

    /**
     * These calls run in on-screen order: header, footer, the guess-you-like title and its books,
     * the alternate footer, then the also-read title and its books. Style 2 adds a change button
     * after each book group. The book groups stay empty until the activity sets them.
     */
    init {
        act=mContext
        mData.setItems(headerType(), null)
        mData.addItem(footerType(), Any())
        mData.addItem(guessLikeTitleType(), TitleData("猜你喜欢"))
        mData.setItems(similarDataType(), null)
        if (FunUtils.CodeChecker.getDetailStyle()=="2"){
            mData.addItem(guessLikeChangeType(), TitleData("猜你喜欢"))
        }
        mData.addItem(footerAltType(), Any())
        mData.addItem(allReadingTitleType(), TitleData("看过这本书的人也在看"))
        mData.setItems(allLookDataType(), null)
        if (FunUtils.CodeChecker.getDetailStyle()=="2"){
            mData.addItem(allReadingChangeType(), TitleData("看过这本书的人也在看"))
        }
        // Every non-book type spans the full row. Book items, and any type not listed, take one
        // cell each, so spanCount() books share a row.
        val manager = GridLayoutManager(mContext, spanCount())
        manager.spanSizeLookup=object :GridLayoutManager.SpanSizeLookup(){
            override fun getSpanSize(position: Int): Int {
                val type = getItemViewType(position)
                if (type == headerType()) {
                    return spanCount()
                }else if (type == footerType()) {
                    return spanCount()
                }else if (type == allReadingTitleType() || type == footerAltType()||type== guessLikeChangeType()||type == allReadingChangeType() ||type== guessLikeTitleType()) {
                    return spanCount()
                }else if (type == hotCommentTitleType() || type == commentType() || type == newCommentTitleType() || type == commentAltType() || type == noCommentType() || type == moreCommentType()) {
                    return spanCount()
                } else if (type == allLookDataType() || type == similarDataType()) {
                    return 1
                }
                return 1
            }
        }
        mRv.layoutManager=manager
        page=2
    }

    /**
     * Replaces the guess-you-like title text; the activity passes the book's category name.
     */
    fun setSimilarTitle(title: String) {
        mData.setItem(guessLikeTitleType(), TitleData(title))
    }

    /**
     * Shows at most six books, cutting longer lists with subList, which is a view of the first
     * six. A null list changes nothing.
     */
    fun setAllLookData(list: List<Books.Book>?) {
        if (list != null) {
            if (list.size>6){
                mData.setItems(allLookDataType(), list.subList(0,6))
            }else{
                mData.setItems(allLookDataType(), list)
            }

            notifyDataSetChanged()
        }
    }

    fun setNewBookId(bookId: Int) {
        setBookId(bookId)
    }

    override fun getItemCount(): Int {
        return mData.count
    }

    override fun getItemViewType(position: Int): Int {
        return mData.getGroupKey(position)
    }

    /**
     * Keeps the header view and puts a single HeaderData item in its group, replacing any earlier
     * one. onCreateViewHolder wraps this same view instance.
     */
    fun setHeader(view: View?) {
        if (view != null) {
            headerView = view
            mData.clearGroup(headerType())
            if (headerView!=null){
                mData.addItem(headerType(), HeaderData())
            }
            notifyDataSetChanged()
        }
    }

    /**
     * Caps the similar books at six, as setAllLookData does, then logs exposure for the list as it
     * was received.
     */
    fun setSimilarData(list:List<Books.Book>?){
        if (list!=null) {
            if(list.size>6) {
                mData.setItems(similarDataType(), list.subList(0, 6))
            }else{
                mData.setItems(similarDataType(), list)
            }
            notifyDataSetChanged()
            ScrollListenerUtils.getInstance().uploadLog(intArrayOf(0,2),list,HashMap<Int,Int>(), ScrollListenerUtils.tabId60006)
        }
    }

    /**
     * Chooses the holder by view type. Title rows use view_detail_title2 under style 2, and both
     * book sections use item_short. Any type not matched here falls back to an item_short DataVH
     * with no section type.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseVH {
        if (viewType == headerType()) {
            return HeaderVH(headerView)
        }
        if (viewType == allReadingTitleType() || viewType== guessLikeTitleType()) {
            if (FunUtils.CodeChecker.getDetailStyle()=="2") {
                val view = mLayoutInflater.inflate(R.layout.view_detail_title2, parent, false)
                return TitleVH(view,viewType)
            }else{
                val view = mLayoutInflater.inflate(R.layout.view_detail_title, parent, false)
                return TitleVH(view,viewType)
            }
        }
        if (viewType == footerType() || viewType == footerAltType()) {
            val view = mLayoutInflater.inflate(R. layout.view_detail_footer, parent, false)
            return FooterVH(view)
        }
        if(viewType== guessLikeChangeType()|| viewType== allReadingChangeType()){
            val view = mLayoutInflater.inflate(R.layout.view_detail_footer2, parent, false)
            return FooterChange(view)
        }
        if (viewType == allLookDataType()) {
            val view = mLayoutInflater.inflate(R.layout.item_short, parent, false)
            return DataVH(view, allLookDataType())
        }
        if(viewType== similarDataType()){
            val view = mLayoutInflater.inflate(R.layout.item_short, parent, false)
            return DataVH(view, similarDataType())
        }
        if (viewType == hotCommentTitleType()) {
            val view = mLayoutInflater.inflate(R.layout.view_comment_title, parent, false)
            return HotCommentTitleVH(view)
        }
        if (viewType == newCommentTitleType()) {
            val view = mLayoutInflater.inflate(R.layout.view_comment_title, parent, false)
            return NewCommentTitleVH(view)
        }
        if (viewType == commentType() || viewType == commentAltType()) {
            val view = mLayoutInflater.inflate(R.layout.item_comment, parent, false)
            return CommentVH(view)
        }
        if (viewType == noCommentType()) {
            val view = mLayoutInflater.inflate(R.layout.view_no_comment, parent, false)
            return NoCommentVH(view)
        }
        if (viewType == moreCommentType()) {
            val view = mLayoutInflater.inflate(R.layout.item_more_comment_footer, parent, false)
            return MoreCommentVH(view)
        }
        else {
            val view = mLayoutInflater.inflate(R.layout.item_short, parent, false)
            return DataVH(view)
        }
    }

    override fun onBindViewHolder(holder: BaseVH, position: Int) {
        holder.bindData(mData.getItem(position))
    }

    /**
     * Refetches one section for its change button. Only the exact title 看过这本书的人也在看 refetches the
     * also-read books, using page. Any other title refetches similar books by bookId and
     * categoryId. The loading dialog is shown first and dismissed from onResult, and a null
     * response or result leaves the section unchanged.
     */
    override fun changeData(title: String) {
        if ("看过这本书的人也在看" == title) {
            MainApplication.getInstance().trackEventWithValue("书籍详情页" , "大家都在看换一换")
            act.showLoadingDialog()
            val map=HashMap<String,String>()
            map.put("book_id",bookId.toString())
            map.put("type_id","11")
            map.put("count","6")
            map.put("pn",page.toString()+"")
            BookApiClient.getReleaseInstance().changeBookList(map).subscribe(object:LoggingSubscriber<MultiBooksResp>(){
                override fun onSuccess(resp: MultiBooksResp?) {
                    super.onSuccess(resp)
                    if(resp!=null){
                        val result = resp.result
                        if(result!=null){
                            // page rises only after a non-null result, so the next tap asks for
                            // the following page.
                            page++
                            mData.setItems(allLookDataType(), result)
                            notifyDataSetChanged()
                            ScrollListenerUtils.getInstance().uploadLog(intArrayOf(0,2),result,HashMap<Int,Int>(), ScrollListenerUtils.tabId50001)
                        }
                    }
                }

                override fun onResult(success: Boolean, resp: MultiBooksResp?, e: Throwable?) {
                    super.onResult(success, resp, e)
                    act.dismissLoadingDialog()
                }
            })
        } else {
            MainApplication.getInstance().trackEventWithValue("书籍详情页" , "猜你喜欢换一换")
            act.showLoadingDialog()
            BookApiClient.getReleaseInstance().getMultiBooks(bookId,categoryId)
                .subscribe(object:LoggingSubscriber<MultiBooksResp>(){
                    override fun onSuccess(resp: MultiBooksResp?) {
                        super.onSuccess(resp)
                        if (resp != null) {
                            val result = resp.result
                            if (result != null) {
                                // Unlike setSimilarData, these results are not capped at six.
                                mData.setItems(similarDataType(), result)
                                notifyDataSetChanged()
                                ScrollListenerUtils.getInstance().uploadLog(intArrayOf(0,2),result,HashMap<Int,Int>(), ScrollListenerUtils.tabId60006)
                            }
                        }
                    }

                    override fun onResult(success: Boolean, resp: MultiBooksResp?, e: Throwable?) {
                        super.onResult(success, resp, e)
                        act.dismissLoadingDialog()
                    }
                })
        }
    }

}
