/*
 * Drives a three-column RecyclerView grid made of fixed sections: a TYPE_BACK_TO_SHUJIA row, a tip
 * row, two titled groups of up to three books each, and a banner ad row. Rows live in a
 * GroupedItemList keyed by the TYPE_ constants, so a row's group key is also its view type, which
 * picks both the holder in onCreateViewHolder and the span width in the grid. Callers fill the two
 * book groups through setSimilarBook and setAllRead, and each call refills one group and then
 * redraws the whole list. Book clicks open the detail screen, the shelf row calls the
 * EventListener, and the ad holder requests its banner from TTAdSdk when it is created.
 */
package com.zalratec.hailiangxs.page.read.readmore

import android.app.Dialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTBannerAd
import com.zalratec.hailiangxs.MainApplication
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.bean.Books
import com.zalratec.hailiangxs.page.detail.BookDetailActivity
import com.zalratec.hailiangxs.page.read.ReadActivity
import com.zalratec.hailiangxs.utils.FunUtils
import com.zalratec.hailiangxs.utils.imageloader.ImgLoader
import com.zalratec.hailiangxs.utils.ScrollListenerUtils
import com.zalratec.hailiangxs.utils.StatisticsUtils
import com.zalratec.hailiangxs.utils.GroupedItemList

/**
 * mContext serves as the inflater source, as the launch context for BookDetailActivity, and as the
 * source of the current book for ad logging; if mRv is null, this adapter attaches no layout
 * manager.
 */
class ReadMoreAdapter(
        private var mContext: ReadActivity,
        private var mRv: RecyclerView?,
        private var mReadMoreDialog: Dialog) : RecyclerView.Adapter<ReadMoreAdapter.BaseVH>() {

    /**
     * These keys are both group keys and view types. Only the two data types get a span size of 1
     * in setLayoutManager; every other type takes the full row.
     */
    private val TYPE_TITLE_ALL_READ = 1
    private val TYPE_DATA_ALL_READ = 2
    private val TYPE_BACK_TO_SHUJIA = 3
    private val TYPE_TITLE_SIMILAR = 4
    private val TYPE_DATA_SIMILAR = 5
    private val TYPE_NOMORE_TIP = 6
    private val TYPE_AD_BANNER = 20

    private val mLayoutInflater = LayoutInflater.from(mContext)
    private val mData = GroupedItemList()
    var mEventListener: EventListener? = null

    /**
     * Groups are appended in this order. Single rows get one placeholder item each, and the two
     * book groups start as empty lists for the setters to fill.
     */
    init {
        mData.appendItems(TYPE_BACK_TO_SHUJIA, listOf("返回书架"))
        mData.appendItems(TYPE_NOMORE_TIP, listOf("提示"))
        mData.appendItems(TYPE_TITLE_SIMILAR, listOf<String>("猜你喜欢"))
        mData.appendItems(TYPE_DATA_SIMILAR, arrayListOf<Books.Book>())
        mData.appendItems(TYPE_TITLE_ALL_READ, listOf<String>("看过这本书的人也在看"))
        mData.appendItems(TYPE_DATA_ALL_READ, arrayListOf<Books.Book>())

        // The banner group holds one item so that the ad row takes one position; AdVH ignores the
        // item's value.
        mData.appendItems(TYPE_AD_BANNER, listOf<String>(""))
        // This runs from init, so the grid is in place before any data arrives; span sizes are
        // looked up through getItemViewType at layout time.
        setLayoutManager()
    }

    private fun setLayoutManager() {
        val layoutManager = GridLayoutManager(mContext, 3) //把1个span分为3份
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // Example: three similar books each take 1 of the 3 spans and share one row, while
            // title, tip, shelf and ad rows take all 3 spans.
            override fun getSpanSize(position: Int): Int {
                var size = 3
                val type = getItemViewType(position)
                if (type == TYPE_DATA_SIMILAR || type == TYPE_DATA_ALL_READ) {
                    size = 1
                }
                return size
            }
        }
        mRv?.layoutManager = layoutManager
    }

    /**
     * Keeps only the first three books (a list of 5 keeps indices 0, 1 and 2), logs them under
     * tabId60006, and then refills the group. A null list leaves the group empty and skips the
     * log; notifyDataSetChanged runs in either case.
     */
    fun setSimilarBook(list: List<Books.Book>?) {
        mData.clearGroup(TYPE_DATA_SIMILAR)
        if (list != null) {
            val newData = ArrayList<Books.Book>()
            list.forEachIndexed { index, book ->
                if (index < 3) {
                    newData.add(book)
                }
            }
            ScrollListenerUtils.getInstance().uploadLog(
                intArrayOf(0, 2), newData, HashMap(), ScrollListenerUtils.tabId60006
            )
            mData.appendItems(TYPE_DATA_SIMILAR, newData)
        }
        notifyDataSetChanged()
    }

    /**
     * Follows the same steps as setSimilarBook, but for the TYPE_DATA_ALL_READ group, logging
     * under tabId50001.
     */
    fun setAllRead(list: List<Books.Book>?) {
        mData.clearGroup(TYPE_DATA_ALL_READ)
        if (list != null) {
            val newData = ArrayList<Books.Book>()
            list.forEachIndexed { index, book ->
                if (index < 3) {
                    newData.add(book)
                }
            }
            ScrollListenerUtils.getInstance().uploadLog(
                intArrayOf(0, 2), newData, HashMap(), ScrollListenerUtils.tabId50001
            )
            mData.appendItems(TYPE_DATA_ALL_READ, newData)
        }
        notifyDataSetChanged()
    }

    /**
     * Sets the same field as assigning mEventListener directly; with no listener set, a click on
     * the shelf row does nothing.
     */
    fun setEventListener(l: EventListener) {
        mEventListener = l
    }

    /**
     * itemView is declared nullable but is forced non-null here, so passing null throws a
     * NullPointerException.
     */
    abstract class BaseVH(itemView: View?) : RecyclerView.ViewHolder(itemView!!) {
        /**
         * Receives whatever onBindViewHolder takes from the row's group: a String for title rows,
         * or a Books.Book for data rows.
         */
        abstract fun bindData(any: Any?)
    }

    inner class TitleVH(itemView: View?) : BaseVH(itemView) {
        var mTitleNameTv: TextView? = itemView?.findViewById(R.id.tv_titlename)

        override fun bindData(any: Any?) {
            // The string template turns the item into the label text, so a null item would show as
            // "null".
            mTitleNameTv?.text = "$any"
        }
    }

    inner class TipVH(itemView: View?) : BaseVH(itemView) {
        var mViewBg: View? = itemView?.findViewById(R.id.view_bg)
        var clBorder: ConstraintLayout? = itemView?.findViewById(R.id.cl_border)
        override fun bindData(any: Any?) {
        }
    }

    inner class ShuJiaVH(itemView: View?) : BaseVH(itemView), View.OnClickListener {
        init {
            itemView?.setOnClickListener(this)
        }

        /**
         * Forwards any click on the row to the listener, if one is set.
         */
        override fun onClick(v: View?) {
            mEventListener?.onBackToShujia()
        }

        override fun bindData(any: Any?) {
        }
    }

    /**
     * viewType is kept from creation so that onClick can tell which book group this row belongs
     * to.
     */
    inner class SimilarVH(itemView: View?, val viewType: Int) : BaseVH(itemView), View.OnClickListener {
        private var mIconIv: ImageView? = itemView?.findViewById(R.id.iv_book_face)
        private var mBookNameTv: TextView? = itemView?.findViewById(R.id.tv_book_name)
        private var mAuthorTv: TextView? = itemView?.findViewById(com.app.reader.ppxs.R.id.tv_book_author)
        var mItemData: Books.Book? = null

        init {
            itemView?.setOnClickListener(this)
        }

        /**
         * Does nothing until bindData has set a book with a non-null book_id. Only
         * TYPE_DATA_ALL_READ rows send a tracking event first; rows from both groups then open
         * BookDetailActivity with that id.
         */
        override fun onClick(v: View?) {
            val id = mItemData?.book_id
            if (id != null) {
                when (viewType) {
                    TYPE_DATA_ALL_READ -> {
                        //阅读结束页推荐-书籍
                        val sex = if (mItemData?.category_category == 1) {
                            "男生"
                        } else {
                            "女生"
                        }
                        // The event name's prefix is chosen from category_category: a value of 1
                        // gives the first prefix, and any other value, including null, gives the
                        // second.
                        MainApplication.getInstance().trackEventWithValue(
                            sex + "-女生-大家都在看书籍",
                            mItemData?.book_name + "-" + mItemData?.book_id
                        )
                    }
                    TYPE_DATA_SIMILAR -> {

                    }
                }

                BookDetailActivity.start(mContext, id)
            }
        }

        override fun bindData(any: Any?) {
            // The cast accepts null; only the two data groups reach this holder, and they hold
            // only Books.Book items.
            mItemData = any as Books.Book?
            mItemData?.let {
                ImgLoader.loadBookCover(mIconIv, it.book_cover)
                mBookNameTv?.text = it.book_name
                mAuthorTv?.text = it.author_name
            }
        }
    }

    /**
     * Requests the banner once, when the holder is created rather than on each bind, so a recycled
     * ad row keeps the banner it already shows.
     */
    inner class AdVH(itemView: View?) : BaseVH(itemView) {
        private var flAdContainer: FrameLayout? = itemView?.findViewById(R.id.flAdContainer)

        init {
            loadMainisBannerAd()
        }

        private fun loadMainisBannerAd() {
            // With no ad config for this position, the container is emptied and no request is
            // made.
            val adBean = FunUtils.CodeChecker.getAdBean("pos_12")
            if (adBean == null) {
                flAdContainer?.removeAllViews()
                return
            }
            val mTTAdNative = TTAdSdk.getAdManager().createAdNative(mContext);
            // The request asks for a 600 by 300 image and allows deep links.
            val builder = AdSlot.Builder()
                .setCodeId(FunUtils.CodeChecker.getCodeId("pos_12"))
                .setSupportDeepLink(true)
                .setImageAcceptedSize(600, 300);

            val adSlot = builder.build();
            mTTAdNative.loadBannerAd(adSlot, object : TTAdNative.BannerAdListener {
                // A failed request is logged only when the activity has a current book; the
                // container keeps whatever it held before.
                override fun onError(code: Int, message: String?) {
                    //记录广告位请求失败
                    val mBookInfo = mContext.book
                    if (mBookInfo != null) {
                        val bookId = mBookInfo.book_id
                        StatisticsUtils.StatConst.logAdEvent(1, 12, 1, 2, bookId, 1, 0)
                    }
                }

                override fun onBannerAdLoad(ad: TTBannerAd?) {
                    // The banner rotates every 30 × 1000 = 30000 ms.
                    ad?.setSlideIntervalTime(30 * 1000);
                    ad?.setShowDislikeIcon(object : TTAdDislike.DislikeInteractionCallback {
                        // Choosing a dislike reason starts a fresh request through the same
                        // method, which replaces the banner if the new request succeeds.
                        override fun onSelected(position: Int, value: String?) {
                            //刷新广告
                            loadMainisBannerAd()
                        }

                        override fun onCancel() {

                        }

                    })
                    var bannerView = ad?.bannerView
                    // A loaded ad without a view leaves both the container and the logs unchanged.
                    if (bannerView == null) {
                        return
                    }
                    flAdContainer?.removeAllViews()
                    flAdContainer?.addView(bannerView)
                    // Success logging and the interaction listener are both skipped when the
                    // activity has no current book.
                    val mBookInfo = mContext.book
                    if (mBookInfo != null) {
                        val mBookId = mBookInfo.book_id
                        //记录广告位请求成功
                        StatisticsUtils.StatConst.logAdEvent(1, 12, 1, 2, mBookId, 1, 1)
                        //设置广告互动监听回调
                        val mTTAdBannerAdUserInteractionListener = object : TTBannerAd.AdInteractionListener {
                            override fun onAdClicked(view: View, type: Int) {
                                // The tag marks the view, so each banner view logs at most one
                                // click no matter how often it is clicked.
                                if (view.getTag(R.id.tag_click) == null) {
                                    StatisticsUtils.StatConst.logAdEvent(3, 12, 1, 2, 3, mBookId)
                                    view.setTag(R.id.tag_click, 1)
                                }
                            }

                            override fun onAdShow(view: View, type: Int) {
                                // The same tag pattern limits show logging to once per banner
                                // view.
                                if (view.getTag(R.id.tag_show) == null) {
                                    StatisticsUtils.StatConst.logAdEvent(2, 12, 1, 2, 3, mBookId)
                                    view.setTag(R.id.tag_show, 1)
                                }
                            }
                        }
                        ad?.setBannerInteractionListener(mTTAdBannerAdUserInteractionListener)
                    }
                }

            });
        }

        override fun bindData(any: Any?) {

        }
    }

    /**
     * Counts the items across all groups, including the single-item rows.
     */
    override fun getItemCount(): Int {
        return mData.getCount()
    }

    override fun getItemViewType(position: Int): Int {
        return mData.getGroupKey(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseVH {
        return when (viewType) {
            // Both title groups share one layout; the else branch builds a SimilarVH for the two
            // data groups and for any other key.
            TYPE_TITLE_ALL_READ, TYPE_TITLE_SIMILAR -> TitleVH(mLayoutInflater.inflate(R.layout.item_rm_title, parent, false))
            TYPE_NOMORE_TIP -> TipVH(mLayoutInflater.inflate(R.layout.item_nomore_tip, parent, false))
            TYPE_BACK_TO_SHUJIA -> ShuJiaVH(mLayoutInflater.inflate(R.layout.item_back_shujia, parent, false))
            TYPE_AD_BANNER -> AdVH(mLayoutInflater.inflate(R.layout.layout_ad_container, parent, false))
            else -> SimilarVH(mLayoutInflater.inflate(R.layout.item_similar_data, parent, false), viewType)
        }
    }

    override fun onBindViewHolder(holder: BaseVH, position: Int) {
        // Each holder casts the item itself, and holders with an empty bindData ignore it.
        holder.bindData(mData.getItem(position))
    }

    /**
     * Implemented by the adapter's owner to handle clicks on the TYPE_BACK_TO_SHUJIA row.
     */
    interface EventListener {
        fun onBackToShujia()
    }
}
