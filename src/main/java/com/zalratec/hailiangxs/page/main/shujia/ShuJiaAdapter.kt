/*
 * Binds a bookshelf list for a RecyclerView that mixes book rows and grid cells with several kinds
 * of ad views. Each entity's itemType picks its layout and its spanSize sets its grid width.
 * Tapping a book either posts a tab-change event for the last position or opens the reader. It
 * opens the reader directly when a cached catalog and a shelf entry exist, and otherwise fetches
 * the book detail over the network behind a loading dialog. Ad cells are bound in convert through
 * render helpers whose SDK listeners report show and click events while the entity's reportShow or
 * reportClick flag is true, then clear that flag. The last bound express ad is kept so the host
 * can read it or destroy it through onDestroy.
 */
package com.zalratec.hailiangxs.page.main.shujia

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.GridLayoutManager

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.bytedance.sdk.openadsdk.TTImage
import com.bytedance.sdk.openadsdk.TTNativeAd
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.qq.e.ads.nativ.NativeExpressADView
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.MainApplication
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.bean.BookResp
import com.zalratec.hailiangxs.bean.Books
import com.zalratec.hailiangxs.bean.BuyChapterBean
import com.zalratec.hailiangxs.bean.support.ChangeTabEvent
import com.zalratec.hailiangxs.config.AppCache
import com.zalratec.hailiangxs.config.BookCacheManager
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.net.LoggingSubscriber
import com.zalratec.hailiangxs.page.bookshelfedit.BookShelfEditActivity
import com.zalratec.hailiangxs.page.read.ReadActivity
import com.zalratec.hailiangxs.utils.FunUtils
import com.zalratec.hailiangxs.utils.imageloader.ImgLoader
import com.zalratec.hailiangxs.utils.ScrollListenerUtils
import com.zalratec.hailiangxs.utils.StatisticsUtils
import com.zalratec.hailiangxs.utils.ToastUtils

import org.greenrobot.eventbus.EventBus

/**
 * The context is cast to Activity on long press and to BaseActivity when book details are loaded,
 * so both paths need the host to be a BaseActivity.
 */
class ShuJiaAdapter(private val context: Context, data: MutableList<ShuJiaEntity>) :
    BaseMultiItemQuickAdapter<ShuJiaEntity, BaseViewHolder>(
        data
    ) {

    /**
     * Holds one express ad, set by setAd or by each renderShuJiaExpressAd call, so a later bind
     * replaces the reference and onDestroy destroys only that last ad.
     */
    private var expressAd: TTNativeExpressAd? = null

    init {
        // These type numbers must match ShuJiaEntity.itemType values and the branches in convert
        // and the click listener: 0, 1 and 5 are book rows or cells, and 2, 3, 4 and 6 are ad
        // cells.
        addItemType(0, R.layout.lt_shu_jia_list)
        addItemType(5, R.layout.lt_sj_list_recommend)
        addItemType(1, R.layout.lt_shu_jia_grid)
        addItemType(2, R.layout.lt_shu_jia_list_ad)
        addItemType(4, R.layout.layout_ad_container)
        addItemType(3, R.layout.lt_shu_jia_grid_ad)

        //异形广告类型
        addItemType(6,R.layout.lt_shu_jia_list_nt_ad)

        // Only the book types 0, 1 and 5 react to a tap here; ad cells get their clicks through
        // the SDK listeners registered in the render helpers.
        setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                val item = adapter.getItem(position) as ShuJiaEntity
                when (item.itemType) {
                    0, 1, 5 -> {
                        item.book?.apply {
                            onBookClicked(this, position)
                            if (is_recommend != 1) {
                                StatisticsUtils.EventTracker.reportBookEvent(4, "", "$book_id")
                            } else {
                                StatisticsUtils.EventTracker.reportBookEvent(4, "", "$book_id")
                            }
                        }
                    }
                }
            }
        })

        // Any long press, on an ad cell too, opens the shelf editor; returning true marks the long
        // press as handled.
        setOnItemLongClickListener(object : OnItemLongClickListener {
            override fun onItemLongClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int): Boolean {
                BookShelfEditActivity.start(context as Activity)
                return true
            }
        })

        // Each entity's spanSize decides how many grid columns it takes. For example, in a
        // three-column grid a list row with spanSize 3 fills the row, while a grid book with
        // spanSize 1 takes one column.
        setSpanSizeLookup(GridSpanLookup(data))
    }

    /**
     * The index i is used directly on the list given to the constructor, so that list must line up
     * with the adapter positions.
     */
    class GridSpanLookup(private val list: MutableList<ShuJiaEntity>) : BaseQuickAdapter.SpanSizeLookup {
        override fun getSpanSize(gridLayoutManager: GridLayoutManager, i: Int): Int {
            return list[i].spanSize
        }
    }

    fun getAd(): TTNativeExpressAd? {
        return expressAd
    }

    fun setAd(mTTAd: TTNativeExpressAd?) {
        expressAd = mTTAd
    }

    /**
     * Exposes the constructor context for the anonymous subscriber in getBookDetail, which casts
     * it to Activity and BaseActivity.
     */
    val hostContext: Context
        get() = context

    /**
     * Call this from the host's teardown; only the single held express ad is released.
     */
    fun onDestroy() {
        expressAd?.destroy()
    }

    /**
     * The item is not read on the last-position path, so a null book is harmless there but not on
     * the detail path.
     */
    fun onBookClicked(item: Books.Book?, position: Int) {
        // The last item is the "add book" entry, which switches to another tab
        if (position == mData.size - 1) {
            EventBus.getDefault().post(ChangeTabEvent(2))
        } else {
            getBookDetail(item?.book_id, position)
        }
    }


    /**
     * bookId must be non-null, because the !! on the next line throws otherwise.
     */
    private fun getBookDetail(bookId: Int?, position: Int) {
        // Open directly when the catalog is cached and the book is on the shelf
        val bookChapters = BookCacheManager.getInstance().getCatalogs(bookId!!)
        // The direct path needs both a non-empty cached catalog and a matching entry in the app's
        // shelf list; if either is missing, it falls through to the network request.
        if (bookChapters.isNotEmpty()) {
            val book = MainApplication.getInstance().bookList.find { it.book_id == bookId }
            if (book != null) {
                ReadActivity.invoke(context, book, ScrollListenerUtils.tabId60004)
                MainApplication.getInstance().trackEventWithValue("", "")
                return
            }
        }

        // When offline with no usable cache, it toasts and returns before the loading dialog is
        // shown, so no dialog is left open.
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showLong("请检查你的网络")
            return
        }

        (context as BaseActivity).showLoadingDialog()
        // The loading dialog shown above is dismissed in onResult, not in onSuccess.
        BookApiClient.getReleaseInstance().getNovelDetail(bookId).subscribe(object : LoggingSubscriber<BookResp>() {

            override fun onSuccess(book: BookResp?) {
                super.onSuccess(book)
                if (book == null) return
                val books = book.result ?: return

                // Merges this book's purchased-chapter list into the saved map under its id as a
                // string (book 123 becomes key "123"), replacing any earlier list for that book,
                // then saves the whole map back.
                val allMap = AppCache.loadBuyChapters(BuyChapterBean::class.java)
                allMap["${books.book_id}"] = books.user_book_chapter_list
                AppCache.saveBuyChapters(allMap)
                LogUtils.e("ChapterMap$allMap")

                MainApplication.getInstance().trackEventWithValue("书架-书架书籍排行", books.book_name + "-" + books.book_id)
                // Uses the position captured at tap time to check whether the tapped shelf entry
                // was a recommended book.
                if (data[position].book?.is_recommend == 1) {
                    MainApplication.getInstance().trackEventWithValue("书架-推荐书籍排行", books.book_name + "-" + books.book_id)
                }
                // Clears the new-chapter mark on the first matching shelf copy and saves the
                // shelf, so the tvNew or ivHasNew badge is hidden on the next bind.
                if (books.has_new == 1) {
                    for (i in 0 until MainApplication.getInstance().bookList.size) {
                        if (MainApplication.getInstance().bookList[i].book_id == books.book_id) {
                            MainApplication.getInstance().bookList[i].has_new = 0
                            AppCache.saveShuJiaBooks(MainApplication.getInstance().bookList)
                            break
                        }
                    }
                }
                // The source tag is "10001" for a recommended book and "10002" otherwise, while
                // the cached path passes ScrollListenerUtils.tabId60004 instead.
                ReadActivity.invoke(hostContext as Activity, books, if (books.is_recommend == 1) "10001" else "10002")
                MainApplication.getInstance().trackEventWithValue("", "")
            }

            override fun onResult(success: Boolean, book: BookResp?, throwable: Throwable?) {
                // Dismissal waits 1000 ms after the result arrives, on a Handler created in this
                // callback.
                Handler().postDelayed({ (hostContext as BaseActivity).dismissLoadingDialog() }, 1000)
            }

        })
    }


    /**
     * Each branch uses !! on the field that its type needs: book for 0, 1 and 5, feedAd for 2,
     * nativeAdView for 4, and nativeExpressAd for 6. Type 3 needs nativeExpressAd or feedAd
     * depending on the channel check. An entity missing that field throws while binding.
     */
    override fun convert(helper: BaseViewHolder, item: ShuJiaEntity) {
        when (helper.itemViewType) {
            0 -> {
                renderShuJiaList(helper, item.book!!)
            }

            1 -> {
                renderShuJiaGrid(helper, item.book!!)
            }

            2 -> {
                renderShuJiaCover(helper, item.feedAd!!)
            }

            3 -> {
                // For the pos_3 channel the grid ad cell hides its cover card and title and shows
                // the express-ad container; otherwise it is bound as a feed ad with title and
                // image.
                if (FunUtils.channelMainisCodeAd("pos_3")) {
                    val frNativeExpressAd = helper.getView<LinearLayout>(R.id.frNativeExpressAd)
                    val cardView = helper.getView<CardView>(com.app.reader.ppxs.R.id.cardView)
                    cardView.visibility = View.GONE
                    val tvName = helper.getView<TextView>(R.id.tvName)
                    tvName.visibility = View.GONE
                    frNativeExpressAd.visibility = View.VISIBLE

                    renderShuJiaExpressAd(helper, item.nativeExpressAd!!, frNativeExpressAd)
                } else {
                    renderShuJiaFeedAd(helper, item.feedAd!!)
                }
            }

            4 -> {
                renderShuJiaListNativeExpressAd(helper, item.nativeAdView!!)
            }

            5 -> {
                renderShuJiaListRecommend(helper, item.book!!)
            }

            6 ->{
                val frAdContainer = helper.getView<LinearLayout>(R.id.frNativeExpressAd)
                renderShuJiaExpressAd(helper, item.nativeExpressAd!!, frAdContainer)
            }
        }
    }

    /**
     * Fills a recommended-book row with its shelf title, shelf description, author, up to three
     * tags and the cover.
     */
    fun renderShuJiaListRecommend(helper: BaseViewHolder, it: Books.Book) {
        helper.setText(com.app.reader.ppxs.R.id.tv_book_title, it.book_shelf_title)
            .setText(com.app.reader.ppxs.R.id.tv_book_intro, it.book_shelf_describe)
            .setText(com.app.reader.ppxs.R.id.tv_book_author, it.author_name)

        if (!TextUtils.isEmpty(it.book_shelf_tags)) {
            // Tags are split on "|" and the first three are kept in reverse. For example,
            // "A|B|C|D" gives [A,B,C], which becomes [C,B,A], so tvTag3=C, tvTag2=B and tvTag1=A.
            // A single tag "A" fills only tvTag3 and hides the other two.
            val split = it.book_shelf_tags.split("|").toMutableList()
            val reaSon = if (split.size > 3) {
                split.subList(0, 3).toMutableList()
            } else split
            reaSon.reverse()
            // A non-empty string always splits into at least one part, so tvTag3 is always filled
            // on this branch.
            if (reaSon.size > 0) {
                helper.setVisible(R.id.tvTag3, true)
                helper.setText(R.id.tvTag3, reaSon.removeAt(0))
            }
            if (reaSon.size > 0) {
                helper.setVisible(R.id.tvTag2, true)
                helper.setText(R.id.tvTag2, reaSon.removeAt(0))
            } else {
                // setGone with false sets the view to GONE, so a missing tag takes no space,
                // unlike setVisible with false, which leaves INVISIBLE space.
                helper.setGone(R.id.tvTag2, false)
            }
            if (reaSon.size > 0) {
                helper.setVisible(R.id.tvTag1, true)
                helper.setText(R.id.tvTag1, reaSon.removeAt(0))
            } else {
                helper.setGone(R.id.tvTag1, false)
            }
        } else {
            helper.setGone(R.id.tvTag1, false)
            helper.setGone(R.id.tvTag2, false)
            helper.setGone(R.id.tvTag3, false)
        }
        // Every recommended row shows the same recommend badge in the img_tag_free slot.
        helper.setImageDrawable(com.app.reader.ppxs.R.id.img_tag_free, context.getDrawable(R.drawable.shujia_recommend))
        ImgLoader.loadBookCover(helper.getView<ImageView>(com.app.reader.ppxs.R.id.iv_book_icon), it.book_cover)
    }

    fun renderShuJiaList(helper: BaseViewHolder, item: Books.Book) {
        // The last position is the add-book slot. Holders are recycled between it and book rows,
        // so each branch resets every view the other one changes, including clearing texts left by
        // a previous book.
        if (helper.adapterPosition == mData.size - 1) {
            helper.setVisible(R.id.ivAdd, true)
            helper.setVisible(R.id.simpleView, false)
            helper.setVisible(R.id.ivRecommend, false)
            helper.setVisible(R.id.vBottomLine, false)
            helper.setVisible(R.id.tvNew, false)
            helper.setVisible(R.id.tvUpdateTime, false)
            helper.setVisible(R.id.ivFreeTag, false)
            helper.setText(R.id.tvName, "")
            helper.setText(R.id.tvChapter, "")
            helper.setText(R.id.tvReadedChapter, "")
        } else {
            helper.setVisible(R.id.ivAdd, false)
            helper.setVisible(R.id.simpleView, true)
            helper.setVisible(R.id.vBottomLine, true)
            helper.setVisible(R.id.tvUpdateTime, true)
            helper.setVisible(R.id.ivFreeTag, true)
            ImgLoader.loadBookCover(helper.getView<ImageView>(R.id.simpleView), item.book_cover)
            helper.setVisible(R.id.ivRecommend, item.is_recommend == 1)
            helper.setVisible(R.id.tvNew, item.has_new == 1)
            helper.setText(R.id.tvName, item.book_name)
            if (!TextUtils.isEmpty((item.chapter_new_name))) {
                helper.setText(R.id.tvChapter, "" + item.chapter_new_name)
            } else {
                helper.setText(R.id.tvChapter, "")
            }

            // The last-read chapter name comes from the saved reading history for this book id; an
            // empty result leaves the text blank.
            val readedChapterName = AppCache.getReadBookHistory(item.book_id)
            if (TextUtils.isEmpty(readedChapterName)) {
                helper.setText(R.id.tvReadedChapter, "")
                helper.setTextColor(R.id.tvReadedChapter, Color.parseColor("#999999"))
            } else {
                helper.setText(R.id.tvReadedChapter, "" + readedChapterName)
                helper.setTextColor(R.id.tvReadedChapter, Color.parseColor("#999999"))
            }
            // The tag image shown depends on the book's pay_type.
            FunUtils.setBookImgState(helper.getView(R.id.ivFreeTag), item.pay_type)
        }
    }

    fun renderShuJiaGrid(helper: BaseViewHolder, item: Books.Book) {
        // Same add-slot rule as the list layout: the last position hides the book views, and the
        // else branch restores them for recycled holders.
        if (helper.adapterPosition == mData.size - 1) {
            helper.setVisible(R.id.ivAdd, true)
            helper.setVisible(R.id.simpleView, false)
            helper.setVisible(R.id.ivRecommend, false)
            helper.setVisible(R.id.ivHasNew, false)
            helper.setVisible(R.id.ivFreeTag, false)
            helper.setText(R.id.tvName, "")
        } else {
            helper.setVisible(R.id.ivFreeTag, true)
            helper.setVisible(R.id.simpleView, true)
            ImgLoader.loadBookCover(helper.getView<ImageView>(R.id.simpleView), item.book_cover)
            helper.setVisible(R.id.ivAdd, false)
            helper.setText(R.id.tvName, item.book_name)
            helper.setVisible(R.id.ivRecommend, item.is_recommend == 1)
            helper.setVisible(R.id.ivHasNew, item.has_new == 1)
            FunUtils.setBookImgState(helper.getView(R.id.ivFreeTag), item.pay_type)
        }
    }

    /**
     * The feed ad must carry at least one image, because imageList[0] is read and cast to TTImage
     * without a check.
     */
    fun renderShuJiaCover(helper: BaseViewHolder, item: TTFeedAd) {
        helper.setText(R.id.tvName, item.title)
        helper.setText(R.id.tvDescription, item.description)
        ImgLoader.loadBookCover(helper.getView<ImageView>(R.id.simpleView), (item.imageList[0] as TTImage).imageUrl)
        helper.setImageBitmap(R.id.adlogo, item.adLogo)
        registerAd(helper, item)
    }

    fun renderShuJiaFeedAd(helper: BaseViewHolder, item: TTFeedAd) {
        helper.setText(R.id.tvName, item.title)
        ImgLoader.loadBookCover(helper.getView<ImageView>(R.id.simpleView), (item.imageList[0] as TTImage).imageUrl)
        registerAd(helper, item)
    }

    /**
     * Stores the ad as the adapter's held express ad before binding; its view appears in viewGroup
     * only once rendering succeeds.
     */
    fun renderShuJiaExpressAd(helper: BaseViewHolder, item: TTNativeExpressAd, viewGroup: ViewGroup) {
        expressAd = item
        bindAdListener(item, viewGroup, helper)
    }

    fun bindAdListener(ad: TTNativeExpressAd, viewGroup: ViewGroup, helper: BaseViewHolder) {
        ad.setExpressInteractionListener(object : TTNativeExpressAd.ExpressAdInteractionListener {
            override fun onAdClicked(view: View, type: Int) {
                LogUtils.e("")
                // adapterPosition is negative when the holder no longer maps to an item, and then
                // no report is sent.
                if (helper.adapterPosition>=0) {
                    LogUtils.e("广告 onAdClicked" + ad.interactionType + "")

                    getItem(helper.adapterPosition)?.apply {
                        // reportClick is cleared after the first report, so repeated clicks on the
                        // same entity are reported once. adType 6 is reported with 2 as the second
                        // argument, and any other type with 3.
                        if (reportClick) {
                            if (adType == 6) {
                                StatisticsUtils.EventTracker.reportAdEvent(3, 2, 1, 6)
                            } else {
                                StatisticsUtils.EventTracker.reportAdEvent(3, 3, 1, 6)
                            }

                            reportClick = false
                        }
                    }
                }
            }


            override fun onAdShow(view: View, type: Int) {
                LogUtils.e("")
                if (helper.adapterPosition>=0) {
                    getItem(helper.adapterPosition)?.apply {
                        // Show reporting follows the same once-per-entity rule with the reportShow
                        // flag and the same adType 6 versus other split.
                        if (reportShow) {
                            if (adType == 6) {
                                StatisticsUtils.EventTracker.reportAdEvent(2, 2, 1, 6)
                            } else {
                                StatisticsUtils.EventTracker.reportAdEvent(2, 3, 1, 6)
                            }
                            reportShow = false
                        }
                    }
                }
            }

            override fun onRenderFail(view: View, msg: String, code: Int) {
                LogUtils.e("ExpressView", "render fail:")
            }

            override fun onRenderSuccess(view: View, width: Float, height: Float) {
                LogUtils.e("")
                // Empties the container first so a recycled holder does not keep an earlier ad
                // view next to the new one.
                viewGroup.removeAllViews()
                (view.parent as? ViewGroup)?.removeView(view)   // still shown by a holder the ad was bound to before
                viewGroup.addView(view)
            }
        })
        // The listener is set before render() so that the render and show callbacks reach it.
        ad.render()
    }

    /**
     * Renders the ad view and moves it into this holder's flAdContainer, replacing whatever view
     * the container held.
     */
    fun renderShuJiaListNativeExpressAd(helper: BaseViewHolder, item: NativeExpressADView) {
        val flAdContainer = helper.getView<FrameLayout>(R.id.flAdContainer)
        item.render()
        if (flAdContainer.childCount > 0)
            flAdContainer.removeAllViews()
        (item.parent as? ViewGroup)?.removeView(item)   // still shown by a holder it was bound to before
        // A View can have only one parent, so it must be detached from its old parent before this
        // addView.
        flAdContainer.addView(item)
    }

    /**
     * Registers adContainer as both the ad's root view and its only click view, with an empty
     * creative-view list.
     */
    fun registerAd(helper: BaseViewHolder, item: TTFeedAd) {
        val clickViewList = ArrayList<View>()
        clickViewList.add(helper.getView(com.app.reader.ppxs.R.id.adContainer))
        val creativeViewList = ArrayList<View>()
        item.registerViewForInteraction(helper.getView<ViewGroup>(com.app.reader.ppxs.R.id.adContainer),
            clickViewList,
            creativeViewList,
            object : TTNativeAd.AdInteractionListener {
                override fun onAdClicked(view: View, ttNativeAd: TTNativeAd?) {
                    if (ttNativeAd!=null&&helper.adapterPosition >= 0) {
                        LogUtils.e("广告 onAdClicked" + ttNativeAd.title + "")

                        getItem(helper.adapterPosition)?.apply {
                            if (reportClick) {
                                // For feed ads the split is on adType 2 rather than 6; the second
                                // argument is 2 for adType 2 and 3 for any other type, and
                                // reportClick limits this to one report per entity.
                                if (adType == 2) {
                                    StatisticsUtils.EventTracker.reportAdEvent(3, 2, 1, 6)
                                } else {
                                    StatisticsUtils.EventTracker.reportAdEvent(3, 3, 1, 6)
                                }
                                reportClick = false
                            }
                        }
                    }
                }

                override fun onAdCreativeClick(view: View, ttNativeAd: TTNativeAd?) {
                    if (ttNativeAd!=null)
                    LogUtils.e("广告 onAdCreativeClick" + ttNativeAd.title + "")
                }

                override fun onAdShow(ttNativeAd: TTNativeAd?) {
                    if (ttNativeAd!=null&&helper.adapterPosition >= 0) {
                        getItem(helper.adapterPosition)?.apply {
                            // Show events follow the same adType 2 split, and clearing reportShow
                            // limits them to one report per entity.
                            if (reportShow) {
                                if (adType == 2) {
                                    StatisticsUtils.EventTracker.reportAdEvent(2, 2, 1, 6)
                                } else {
                                    StatisticsUtils.EventTracker.reportAdEvent(2, 3, 1, 6)
                                }
                                reportShow = false
                            }
                        }
                    }
                }
            })
    }
}
