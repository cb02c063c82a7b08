/*
 * Binds a bookstore channel feed to one RecyclerView in which each ShuChengResultEntity's itemType
 * picks both a layout, registered in init, and a setter, chosen in convert. Most setters read the
 * entity's blockList, bookItem or blockItem, fill the row's views, and attach click handlers that
 * open a detail, zone, VIP or banner target. Those handlers pass the fragment's statisticsId
 * joined to a section id and send tracking events. The recommend, editor and tab sections build
 * nested horizontal or grid lists only once, guarded by load flags. setCanLoad clears the editor
 * and recommend flags so they rebuild, while uploadCommendLog and uploadEditorLog read the layout
 * managers and adapters that setCommend and setEditor saved, so they only have data after those
 * rows have been bound.
 */
package com.zalratec.hailiangxs.page.main.shucheng

import android.app.Activity
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.bytedance.sdk.openadsdk.TTNativeAd
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalratec.hailiangxs.MainApplication
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.bean.BlockBean
import com.zalratec.hailiangxs.bean.Books
import com.zalratec.hailiangxs.bean.ShuChengResult
import com.zalratec.hailiangxs.commonViews.MarqueeTextView
import com.zalratec.hailiangxs.commonViews.SecondsKillTimeView
import com.zalratec.hailiangxs.commonViews.UpView
import com.zalratec.hailiangxs.config.EventBusPoster
import com.zalratec.hailiangxs.page.detail.BookDetailActivity
import com.zalratec.hailiangxs.page.search.flowlayout.FlowLayout
import com.zalratec.hailiangxs.page.search.flowlayout.FlowLayoutAdapter
import com.zalratec.hailiangxs.page.search.flowlayout.TagFlowLayout
import com.zalratec.hailiangxs.page.vip.VipActivity
import com.zalratec.hailiangxs.page.zone.ZoneActivity
import com.zalratec.hailiangxs.utils.CodeChecker
import com.zalratec.hailiangxs.utils.DateUtils
import com.zalratec.hailiangxs.utils.RecyclerItemDecoration
import com.zalratec.hailiangxs.utils.ScrollListenerUtils
import com.zalratec.hailiangxs.utils.StatisticsUtils
import com.zalratec.hailiangxs.utils.imageloader.ImgLoader
import com.stx.xhb.xbanner.XBanner
import java.util.ArrayList
import java.util.HashMap

/**
 * The suppression covers deprecated framework calls such as Resources.getColor(int) used in
 * TitleAdapter.
 */
@Suppress("DEPRECATION")
class ShuChengAdapter(val fragment: ShuChengFragment, data: List<ShuChengResultEntity>) : BaseMultiItemQuickAdapter<ShuChengResultEntity, BaseViewHolder>(data) {

    /**
     * Holds the countdown view from the most recently bound VIP free title row, and each bind
     * overwrites it, so setCanLoad can cancel only that one timer.
     */
    var killTimeView: SecondsKillTimeView? = null

    /**
     * Once true, setTab returns at its first line on every later bind, so the tab grid keeps the
     * books it saw first; setCanLoad does not reset this flag.
     */
    private var tabIsLoad = false
    /**
     * Set by setCommend after it builds its nested list and cleared by setCanLoad; while true,
     * rebinding the row skips the rebuild.
     */
    private var commendIsLoad = false
    /**
     * Created in setCommend and read by uploadCommendLog; stays null until a recommend row has
     * been bound.
     */
    var commendAdapter: CommendAdapter? = null
    /**
     * Saved from setCommend so uploadCommendLog can attach the scroll listener to the same list.
     */
    private var commendRv: RecyclerView? = null
    /**
     * Supplies the first and last visible positions that uploadCommendLog reports.
     */
    private var commendManager: LinearLayoutManager? = null
    /**
     * Replaced with a new TitleAdapter on every bind of a title list row.
     */
    private var titleAdapter: TitleAdapter? = null

    /**
     * Same guard role as commendIsLoad, for the editor row built by setEditor.
     */
    private var editorIsLoad = false
    /**
     * Created in setEditor and read by uploadEditorLog.
     */
    private var editorAdapter: EditorAdapter? = null
    /**
     * Saved from setEditor so uploadEditorLog can attach the scroll listener to it.
     */
    private var editorRv: RecyclerView? = null
    /**
     * Supplies the visible range that uploadEditorLog reports.
     */
    private var editorManager: LinearLayoutManager? = null

    /**
     * fragment.activity is nullable, so this cast throws if the adapter is built while the
     * fragment has no activity; the adapter must be created after attachment.
     */
    var activity: Activity = fragment.activity as Activity

    /**
     * Passed as working state to ScrollListenerUtils; it is cleared when the section is rebuilt
     * and before each upload.
     */
    private var commendAllMap = HashMap<Int, Int>()//上传荐书的数据
    /**
     * Section id saved by setCommend; the upload joins it after fragment.statisticsId.
     */
    private var commendStatisticsId = ""
    /**
     * Maps an entity's rightType to the selected position in its TitleAdapter; a missing key means
     * position 0 is shown as selected.
     */
    private var titleSelectedMap = HashMap<Int, Int>()//默认选中

    private var editorAllMap = HashMap<Int, Int>()//上传荐书的数据
    /**
     * Set by setEditor and also used by setBookRank's click handlers, so it stays empty until an
     * editor row has been bound.
     */
    private var editorStatisticsId = ""

    /**
     * Three list row types share view_recyclerview_norefresh, so they differ only in how convert
     * fills them; a type missing here cannot be inflated by the base adapter.
     */
    init {
        addItemType(ShuChengResultEntity.itemTypeBanner, R.layout.item_sc_banner)
        addItemType(ShuChengResultEntity.itemTypeRead, R.layout.item_sc_read)
        addItemType(ShuChengResultEntity.itemTypeRank, R.layout.item_sc_rank)
        addItemType(ShuChengResultEntity.itemTypeTitle, R.layout.item_sc_title)
        addItemType(ShuChengResultEntity.itemTypeTitleChange, R.layout.item_sc_title_change)
        addItemType(ShuChengResultEntity.itemTypeTitleCommend, R.layout.item_sc_title_commend)
        addItemType(ShuChengResultEntity.itemTypeBookInfo3, R.layout.item_book_info3)
        addItemType(ShuChengResultEntity.itemTypeBookInfo4, R.layout.item_book_info4)
        addItemType(ShuChengResultEntity.itemTypeBookInfo4Top, R.layout.item_book_info4_top)
        addItemType(ShuChengResultEntity.itemTypeBookSmall, R.layout.item_book_small)
        addItemType(ShuChengResultEntity.itemTypeBookTop, R.layout.item_book_top)
        addItemType(ShuChengResultEntity.itemTypeBookInfo, R.layout.item_book_info)
        addItemType(ShuChengResultEntity.itemTypeFooterBottomLine, R.layout.view_footer_bottomline)
        addItemType(ShuChengResultEntity.itemTypeLtBookInfoAd, R.layout.lt_book_info_ad)
        addItemType(ShuChengResultEntity.itemTypeCommendList, R.layout.view_recyclerview_norefresh)
        addItemType(ShuChengResultEntity.itemTypeEditorList, R.layout.view_recyclerview_norefresh)
        addItemType(ShuChengResultEntity.itemTypeBookList, R.layout.view_recyclerview_norefresh)
        addItemType(ShuChengResultEntity.itemTypeEditor, R.layout.item_sc_editor)
        addItemType(ShuChengResultEntity.itemTypeLike, R.layout.item_sc_like)
        addItemType(ShuChengResultEntity.itemTypeMore, R.layout.item_sc_more)
        addItemType(ShuChengResultEntity.itemTypeVip, R.layout.item_sc_vip)
        addItemType(ShuChengResultEntity.itemTypeBookInfo1, R.layout.item_book_info1)
        addItemType(ShuChengResultEntity.itemTypeBookInfoCommend3, R.layout.item_book_info_commend3)
        addItemType(ShuChengResultEntity.itemTypeBookInfoRank2, R.layout.item_book_info_rank2)
        addItemType(ShuChengResultEntity.itemTypeVipFreeTitle, R.layout.item_sc_vip_free_title)
    }

    /**
     * 数据转换
     */
    override fun convert(helper: BaseViewHolder, item: ShuChengResultEntity) {
        // itemTypeFooterBottomLine has no branch, so that row shows its static layout unchanged;
        // three book types share setBookSmall.
        when (item.itemType) {
            ShuChengResultEntity.itemTypeBanner -> setBanner(helper, item)
            ShuChengResultEntity.itemTypeRead -> setRead(helper, item)
            ShuChengResultEntity.itemTypeRank -> setRank(helper, item)
            ShuChengResultEntity.itemTypeCommendList -> setCommend(helper, item)
            ShuChengResultEntity.itemTypeEditorList -> setTitleRecycleView(helper, item)
            ShuChengResultEntity.itemTypeBookList -> setTab(helper, item)
            // An editor row without scResult is left as inflated, with nothing bound.
            ShuChengResultEntity.itemTypeEditor -> item.scResult?.let {
                setEditor(helper, it)
            }
            ShuChengResultEntity.itemTypeTitle -> setTitle(helper, item)
            ShuChengResultEntity.itemTypeTitleChange -> setTitleChange(helper, item)
            ShuChengResultEntity.itemTypeTitleCommend -> setTitleCommend(helper, item)
            ShuChengResultEntity.itemTypeBookInfo3 -> setBookInfo(helper, item)
            ShuChengResultEntity.itemTypeBookInfo -> setBookSimple(helper, item)
            ShuChengResultEntity.itemTypeBookSmall, ShuChengResultEntity.itemTypeBookInfo4, ShuChengResultEntity.itemTypeBookInfo4Top -> setBookSmall(helper, item)
            ShuChengResultEntity.itemTypeBookTop -> setBookTop(helper, item)
            ShuChengResultEntity.itemTypeLike -> setLike(helper, item)
            ShuChengResultEntity.itemTypeMore -> setMore(helper, item)
            ShuChengResultEntity.itemTypeLtBookInfoAd -> {
                // An ad row must carry its TTFeedAd; a null ad throws here and fails the bind.
                val ad = item.ttFeedAd ?: throw NullPointerException()
                renderShuJiaListAd(helper, ad)
            }
            ShuChengResultEntity.itemTypeVip -> setVip(helper, item)
            ShuChengResultEntity.itemTypeBookInfo1 -> setBookBanner(helper, item)
            ShuChengResultEntity.itemTypeBookInfoCommend3 -> setBookCommend(helper, item)
            ShuChengResultEntity.itemTypeBookInfoRank2 -> setBookRank(helper, item)
            ShuChengResultEntity.itemTypeVipFreeTitle -> setFreeVipTitle(helper, item)
        }
    }

    /**
     * 轮播图
     */
    private fun setBanner(holder: BaseViewHolder, c: ShuChengResultEntity) {
        // Only the first block's books are used; a null block list or null book list falls back to
        // an empty list, which hides the banner.
        val bannerList = c.blockList?.get(0)?.getBook_list() ?: ArrayList()
        val mBanner = holder.getView<XBanner>(R.id.mBanner)
        if (bannerList.size == 0) {
            mBanner.visibility = View.GONE
            return
        }
        mBanner.visibility = View.VISIBLE
        // Auto play is on only with two or more pictures, so a single banner stays still.
        mBanner.setAutoPlayAble(bannerList.size > 1)
        mBanner.setBannerData(R.layout.item_banner, bannerList)
        // The click reads the book at the given position from the same list that was given to
        // setBannerData, so positions line up.
        mBanner.setOnItemClickListener { _, _, _, position ->
            val jumpId = bannerList[position].jump_id
            var bookId = bannerList[position].book_id
            // 跳转类型 3、9 时 banner_url 存放的是目标 id
            if (jumpId == 3 || jumpId == 9) {
                // For these two jump types banner_url must be numeric, since toInt() throws on
                // anything else; the raw banner_url is still passed on as the last argument.
                bookId = bannerList[position].banner_url.toInt()
            }
            // The statistics id is the fragment id followed by the section id, e.g. "12" and "34"
            // give "1234".
            CodeChecker.bannerIntent(activity, jumpId, bookId, fragment.statisticsId + c.statisticsId, bannerList[position].banner_url)
        }
        // The banner models are the Books.Book entries of bannerList, so the cast holds; each
        // picture comes from banner_pic.
        mBanner.loadImage { _, model, view, _ ->
            ImgLoader.loadImg(view as ImageView, (model as Books.Book).banner_pic)
        }
    }

    /**
     * Banner
     */
    private fun setBookBanner(holder: BaseViewHolder, e: ShuChengResultEntity) {

        // Shows only the first book of the first block; every field is read null-safely, and a
        // missing book opens the detail page with id 0.
        val bookBean = e.blockList?.get(0)?.getBook_list()?.get(0)

        holder.setText(R.id.tv_book_title, bookBean?.book_name).setText(R.id.tv_book_intro, bookBean?.content)
        val iv = holder.getView<ImageView>(R.id.iv_book_icon)
        ImgLoader.loadBookCover(iv, bookBean?.banner_pic, 10)

        holder.getView<LinearLayout>(R.id.layout).setOnClickListener {
            BookDetailActivity.start(activity, bookBean?.book_id ?: 0, fragment.statisticsId + e.statisticsId)
            // Each click sends two tracking events: one for the book, with channel, section, name
            // and id joined by "-", and one for the section.
            MainApplication.getInstance().trackEventWithValue("书城-频道-栏目各书final 籍点击", fragment.channelName + "-" + e.content + "-" + bookBean?.book_name + "-" + bookBean?.book_id)
            MainApplication.getInstance().trackEventWithValue("书城-频道-各栏目点击", fragment.channelName + "-" + e.content)
        }
    }

    /**
     * 精品推荐2
     */
    private fun setBookCommend(holder: BaseViewHolder, e: ShuChengResultEntity) {
        // Fills up to three fixed slots from the first block's books and ignores any beyond three;
        // slots past the list size are left untouched, so a recycled row keeps its earlier text
        // and listeners there.
        val bookList = e.blockList?.let {
            if (it[0] != null) it[0].getBook_list() else null
        }
        // A null list counts as size 0, which skips all three slots.
        val bookSize = bookList?.size ?: 0
        if (bookSize > 0) {
            // The three slot blocks are the same code, each for its index, text ids, cover view
            // and click layout.
            val bookInfo = bookList?.get(0)
            holder.setText(R.id.mBookTv, bookInfo?.book_name).setText(R.id.mAuthorTv, bookInfo?.content)
            val iv = holder.getView<ImageView>(R.id.mCoverIv)
            ImgLoader.loadImg(iv, bookInfo?.banner_pic)

            holder.getView<LinearLayout>(R.id.layout).setOnClickListener {
                BookDetailActivity.start(activity, bookInfo?.book_id ?: 0, fragment.statisticsId + e.statisticsId)
                MainApplication.getInstance().trackEventWithValue("书城-频道-栏目各书final 籍点击", fragment.channelName + "-" + e.content + "-" + bookInfo?.book_name + "-" + bookInfo?.book_id)
                MainApplication.getInstance().trackEventWithValue("书城-频道-各栏目点击", fragment.channelName + "-" + e.content)
            }
        }
        if (bookSize > 1) {
            val bookInfo = bookList?.get(1)
            holder.setText(R.id.mBookTv2, bookInfo?.book_name).setText(R.id.mAuthorTv2, bookInfo?.content)
            val iv = holder.getView<ImageView>(R.id.mCoverIv2)
            ImgLoader.loadImg(iv, bookInfo?.banner_pic)
            holder.getView<LinearLayout>(R.id.layout2).setOnClickListener {
                BookDetailActivity.start(activity, bookInfo?.book_id ?: 0, fragment.statisticsId + e.statisticsId)
                MainApplication.getInstance().trackEventWithValue("书城-频道-栏目各书final 籍点击", fragment.channelName + "-" + e.content + "-" + bookInfo?.book_name + "-" + bookInfo?.book_id)
                MainApplication.getInstance().trackEventWithValue("书城-频道-各栏目点击", fragment.channelName + "-" + e.content)
            }
        }
        if (bookSize > 2) {
            val bookInfo = bookList?.get(2)
            holder.setText(R.id.mBookTv3, bookInfo?.book_name).setText(R.id.mAuthorTv3, bookInfo?.content)
            val iv = holder.getView<ImageView>(R.id.mCoverIv3)
            ImgLoader.loadImg(iv, bookInfo?.banner_pic)
            holder.getView<LinearLayout>(R.id.layout3).setOnClickListener {
                BookDetailActivity.start(activity, bookInfo?.book_id ?: 0, fragment.statisticsId + e.statisticsId)
                MainApplication.getInstance().trackEventWithValue("书城-频道-栏目各书final 籍点击", fragment.channelName + "-" + e.content + "-" + bookInfo?.book_name + "-" + bookInfo?.book_id)
                MainApplication.getInstance().trackEventWithValue("书城-频道-各栏目点击", fragment.channelName + "-" + e.content)
            }
        }
    }

    /**
     * 免费好书&新书推送&热门数据
     */
    private fun setBookInfo(holder: BaseViewHolder, a: ShuChengResultEntity) {
        // Single book row: the author is shown only when numType is 6, and the read count only
        // when typeMode is 1.
        val bookInfoBean = a.bookItem
        val mAuthorTv = holder.getView<TextView>(R.id.mAuthorTv)
        if (a.numType == 6) {
            mAuthorTv.visibility = View.VISIBLE
        } else {
            mAuthorTv.visibility = View.GONE
        }
        // If bookInfoBean is null, book_read_num.toString() gives the text "null", which is what
        // numberToString receives.
        holder.setText(R.id.mBookTv, bookInfoBean?.book_name).setText(R.id.mAuthorTv, bookInfoBean?.author_name)
                .setText(R.id.mHotTv, CodeChecker.numberToString(bookInfoBean?.book_read_num.toString()) + "人在追")
        CodeChecker.setBookImgState(holder.getView<View>(R.id.img_tag_free) as ImageView, bookInfoBean?.pay_type)
        val iv = holder.getView<ImageView>(R.id.mCoverIv)
        ImgLoader.loadBookCover(iv, bookInfoBean?.book_cover)
        val mHotTv = holder.getView<TextView>(R.id.mHotTv)
        mHotTv.visibility = if (a.typeMode == 1) View.VISIBLE else View.GONE
    }

    /**
     * 书籍简介样式
     */
    private fun setBookSimple(holder: BaseViewHolder, a: ShuChengResultEntity) {
        // Detailed book row: title, brief, author, category and read count, plus an action status
        // label set only when a book is present.
        val book = a.bookItem
        holder.setText(R.id.tv_book_title, book?.book_name).setText(R.id.tv_book_intro, book?.book_brief)
                .setText(R.id.tv_book_author, book?.author_name)
                .setText(R.id.tv_book_cate_name, book?.category_name)
                .setText(R.id.mHotTv, CodeChecker.numberToString(book?.book_read_num.toString()) + "人在追")
        book?.let {
            CodeChecker.setBookType(holder.getView<View>(R.id.tv_book_status) as TextView, it.book_is_action)
        }
        ImgLoader.loadBookCover(holder.getView<ImageView>(R.id.iv_book_icon), book?.book_cover)
        val viewDivider = holder.getView<View>(R.id.view_divider)
        val viewTop = holder.getView<View>(R.id.view_top)
        // The free tag is set only when isShowTagFree is true; otherwise the tag view keeps
        // whatever state it already had.
        if (a.isShowTagFree) {
            CodeChecker.setBookImgState(holder.getView<View>(R.id.img_tag_free) as ImageView, book?.pay_type)
        }
        // isShowLine sets both views, but the bookPosition check that follows decides viewTop
        // again, so only the divider really follows isShowLine.
        if (a.isShowLine) {
            viewDivider.visibility = View.VISIBLE
            viewTop.visibility = View.VISIBLE
        } else {
            viewDivider.visibility = View.GONE
            viewTop.visibility = View.GONE
        }
        // 第一本书不显示顶部间隔
        if (a.bookPosition == 0) {
            viewTop.visibility = View.GONE
        } else {
            viewTop.visibility = View.VISIBLE
        }
        val mHotTv = holder.getView<TextView>(R.id.mHotTv)
        mHotTv.visibility = if (a.typeMode == 1) View.VISIBLE else View.GONE
    }

    /**
     * 精品推荐3
     */
    private fun setBookRank(holder: BaseViewHolder, e: ShuChengResultEntity) {
        // Two block cards, each showing the block name, its tags and up to three covers; getOrNull
        // passes a null cover for short book lists instead of throwing.
        val blockList = e.blockList
        val blockSize = blockList?.size ?: 0
        if (blockSize > 0) {
            val block1 = blockList?.get(0)
            val bookList = e.blockList?.let {
                if (it[0] != null) it[0].getBook_list() else null
            }
            holder.setText(R.id.mBookTv, block1?.getBlock_name()).setText(R.id.mAuthorTv, block1?.getTags().toString())
            ImgLoader.loadBookCover(holder.getView<ImageView>(R.id.mCoverIv11), bookList?.getOrNull(0)?.book_cover)
            ImgLoader.loadBookCover(holder.getView<ImageView>(R.id.mCoverIv12), bookList?.getOrNull(1)?.book_cover)
            ImgLoader.loadBookCover(holder.getView<ImageView>(R.id.mCoverIv13), bookList?.getOrNull(2)?.book_cover)
            holder.getView<LinearLayout>(R.id.layout).setOnClickListener {
                block1?.let {
                    // Opens the zone with the block's type id, both as a number and as text; the
                    // statistics suffix is editorStatisticsId, not this entity's id.
                    ZoneActivity.start(activity, it.getType_id(), fragment.statisticsId + editorStatisticsId, it.getType_id().toString())
                    MainApplication.getInstance().trackEventWithValue("书城-频道-各栏目点击", fragment.channelName + "-" + e.content)
                }
            }
        }
        if ((blockList?.size ?: 0) > 1) {
            val block2 = blockList?.get(1)
            val bookList = e.blockList?.let {
                if (it[1] != null) it[1].getBook_list() else null
            }
            holder.setText(R.id.mBookTv2, block2?.getBlock_name()).setText(R.id.mAuthorTv2, block2?.getTags().toString())
            ImgLoader.loadBookCover(holder.getView<ImageView>(R.id.mCoverIv21), bookList?.getOrNull(0)?.book_cover)
            ImgLoader.loadBookCover(holder.getView<ImageView>(R.id.mCoverIv22), bookList?.getOrNull(1)?.book_cover)
            ImgLoader.loadBookCover(holder.getView<ImageView>(R.id.mCoverIv23), bookList?.getOrNull(2)?.book_cover)
            holder.getView<LinearLayout>(R.id.layout2).setOnClickListener {
                block2?.let {
                    ZoneActivity.start(activity, it.getType_id(), fragment.statisticsId + editorStatisticsId, it.getType_id().toString())
                    MainApplication.getInstance().trackEventWithValue("书城-频道-各栏目点击", fragment.channelName + "-" + e.content)
                }
            }
        }
    }

    /**
     * 排行榜
     */
    private fun setBookTop(holder: BaseViewHolder, a: ShuChengResultEntity) {
        // Ranked book row: position -1 hides the rank icon, and positions 0 to 3 pick the four
        // icons.
        val bookInfoBean = a.bookItem
        holder.setText(R.id.mBookTv, bookInfoBean?.book_name)
        holder.setText(R.id.mAuthorTv, bookInfoBean?.author_name)
        holder.setText(R.id.mHotTv, CodeChecker.numberToString(bookInfoBean?.book_read_num.toString()) + "人在追")
        ImgLoader.loadBookCover(holder.getView<ImageView>(R.id.mCoverIv), bookInfoBean?.book_cover)
        CodeChecker.setBookImgState(holder.getView<View>(R.id.img_tag_free) as ImageView, bookInfoBean?.pay_type)

        val topImg = holder.getView<ImageView>(R.id.mTopIv)
        if (a.bookPosition == -1) {
            topImg.visibility = View.GONE
        } else {
            topImg.visibility = View.VISIBLE
            // Any other position shows the icon view without setting an image, so it keeps
            // whatever it showed before.
            when (a.bookPosition) {
                0 -> topImg.setImageResource(R.drawable.ic_top1)
                1 -> topImg.setImageResource(R.drawable.ic_top2)
                2 -> topImg.setImageResource(R.drawable.ic_top3)
                3 -> topImg.setImageResource(R.drawable.ic_top4)
            }
        }

        val mHotTv = holder.getView<TextView>(R.id.mHotTv)
        mHotTv.visibility = if (a.typeMode == 1) View.VISIBLE else View.GONE
    }

    /**
     * 精品推荐 标准样式
     */
    private fun setBookSmall(holder: BaseViewHolder, a: ShuChengResultEntity) {
        // Shared by three row types; the rank decoration applies only when rightType is 26.
        val book = a.bookItem
        holder.setText(R.id.mBookTv, book?.book_name)
        holder.setText(R.id.mAuthorTv, book?.author_name)
        holder.setText(R.id.mHotTv, CodeChecker.numberToString(book?.book_read_num.toString()) + "人在追")

        CodeChecker.setBookImgState(holder.getView<View>(R.id.img_tag_free) as ImageView, book?.pay_type)
        ImgLoader.loadBookCover(holder.getView<ImageView>(R.id.mCoverIv), book?.book_cover)

        val hotTv = holder.getView<TextView>(R.id.mHotTv)
        hotTv.visibility = if (a.typeMode == 1) View.VISIBLE else View.GONE
        // mTopIv's visibility is not changed here, and outside rightType 26 its image is left as
        // the layout or earlier binding set it.
        if (a.rightType == 26) {
            val topImg = holder.getView<ImageView>(R.id.mTopIv)
            when (a.bookPosition) {
                0 -> topImg.setImageResource(R.drawable.ic_book_top1)
                1 -> topImg.setImageResource(R.drawable.ic_book_top2)
                2 -> topImg.setImageResource(R.drawable.ic_book_top3)
                3 -> topImg.setImageResource(R.drawable.ic_book_top4)
                else -> holder.setText(R.id.mBookTv, (a.bookPosition + 1).toString() + "  " + book?.book_name)
            }
        }

    }

    /**
     * 猜你喜欢
     */
    private fun setLike(holder: BaseViewHolder, a: ShuChengResultEntity) {
        // Section card built from blockItem: name, content, up to three covers, a tag flow, and a
        // click that opens the zone for the block's type id.
        val tagFlowLayout = holder.getView<TagFlowLayout>(R.id.tagFlowLayout)
        val imgView1 = holder.getView<ImageView>(R.id.layout1_img1)
        val imgView2 = holder.getView<ImageView>(R.id.layout1_img2)
        val imgView3 = holder.getView<ImageView>(R.id.layout1_img3)
        val block = a.blockItem
        holder.setText(R.id.mBookTv, block?.getBlock_name()).setText(R.id.mContentTv, block?.getContent())
        val bookList = block?.getBook_list()
        val bookSize = bookList?.size ?: 0
        if (bookSize > 0) {
            ImgLoader.loadBookCover(imgView1, bookList?.get(0)?.book_cover)
        }
        if (bookSize > 1) {
            ImgLoader.loadBookCover(imgView2, bookList?.get(1)?.book_cover)
        }
        if (bookSize > 2) {
            ImgLoader.loadBookCover(imgView3, bookList?.get(2)?.book_cover)
        }

        // A new flow adapter is made on every bind from the block's tags; each tag is inflated
        // without attaching, and the flow layout adds it itself.
        tagFlowLayout.adapter = object : FlowLayoutAdapter<String>(block?.getTags()) {

            override fun getView(parent: FlowLayout, position: Int, t: String): View {
                val view = activity.layoutInflater.inflate(R.layout.item_tagflow_tv, tagFlowLayout, false) as TextView
                view.text = t
                return view
            }

        }

        holder.getView<LinearLayout>(R.id.layout).setOnClickListener {
            block?.let {
                ZoneActivity.start(activity, it.getType_id(), fragment.statisticsId + a.statisticsId, it.getType_id().toString())
                MainApplication.getInstance().trackEventWithValue("书城-频道-各栏目点击", fragment.channelName + "-" + a.content)
            }
        }
        // The footer is hidden when this row is second to last, e.g. with 10 rows, at adapter
        // position 8.
        if (data.size == holder.adapterPosition + 2) {
            holder.getView<View>(R.id.footer).visibility = View.GONE
        } else {
            holder.getView<View>(R.id.footer).visibility = View.VISIBLE
        }
    }

    /**
     * Vip Title
     */
    private fun setFreeVipTitle(holder: BaseViewHolder, a: ShuChengResultEntity) {
        // The view reference is saved before the expiry check, so setCanLoad can reach it even
        // when no timer was started.
        killTimeView = holder.getView(R.id.secondKillTime)
        // An expire_time of 0 means no countdown; the timer gets the value that DateUtils.downTime
        // computes from the expiry.
        if (a.expire_time != 0L) {
            killTimeView?.let { timeView ->
                timeView.startTimer(DateUtils.downTime(a.expire_time))
                // Once hidden at the end of the countdown, nothing in this method makes the view
                // visible again on a later bind.
                timeView.setOnTimeFinishListener {
                    // 倒计时结束后隐藏
                    timeView.visibility = View.GONE
                }
            }
        }
        val marqueeTextView = holder.getView<MarqueeTextView>(R.id.tvContent)
        // The module name is shown as scrolling marquee text.
        marqueeTextView.setMarqueeEnable(true)
        marqueeTextView.text = a.moduleName
    }

    /**
     * Vip信息
     */
    private fun setVip(holder: BaseViewHolder, d: ShuChengResultEntity) {
        // The VIP image comes from the first book's banner_pic in the first block; tapping it
        // opens the VIP page and logs the click.
        val vipImg = holder.getView<ImageView>(R.id.imgVip)
        vipImg.setOnClickListener {
            VipActivity.startVip(activity)
            StatisticsUtils.log(4, 6)//统计
            MainApplication.getInstance().trackEventWithValue("书城-频道-各栏目点击", fragment.channelName + "-" + d.content)
        }
        val bookList = d.blockList?.get(0)?.getBook_list()
        val bookCover = bookList?.get(0)?.banner_pic
        ImgLoader.loadImg(vipImg, bookCover)
    }

    /**
     * 标题  更多、换一换
     */
    private fun setTitle(holder: BaseViewHolder, d: ShuChengResultEntity) {
        // A typeId of 0 hides the right hand tip; any other value shows titleRight and makes it
        // open the zone.
        holder.setText(R.id.tvTitle, d.content)
        val tip = holder.getView<TextView>(R.id.tvTitleTip)
        if (d.typeId == 0) {
            tip.visibility = View.GONE
        } else {
            tip.visibility = View.VISIBLE
            tip.text = d.titleRight
            tip.setOnClickListener {
                val statisticsId = fragment.statisticsId + d.statisticsId
                // The zone is opened with numType, not typeId, as both its id and its text
                // argument.
                ZoneActivity.start(activity, d.numType, statisticsId, d.numType.toString())
                MainApplication.getInstance().trackEventWithValue("书城-频道-各栏目点击", fragment.channelName + "-" + d.content)
            }
        }
    }

    /**
     * 标题 换一换
     */
    private fun setTitleChange(holder: BaseViewHolder, e: ShuChengResultEntity) {
        // Tapping plays the change animation and posts the section's numType, rightType and
        // content; this adapter does not change its own data here.
        holder.setText(R.id.tvTitle, e.content)
        val img = holder.getView<ImageView>(R.id.ivChangeData)
        holder.getView<LinearLayout>(R.id.changeLayout).setOnClickListener {
            CodeChecker.changeDataAnim(img)
            EventBusPoster.postChangeBook(e.numType, e.rightType, e.content)
            MainApplication.getInstance().trackEventWithValue("书城-频道-各栏目点击", fragment.channelName + "-" + e.content)
        }
    }

    /**
     * 标题 主编推荐
     */
    private fun setTitleCommend(holder: BaseViewHolder, a: ShuChengResultEntity) {
        holder.setText(R.id.tvTitle, a.content)
    }

    /**
     * 标题RecycleView
     */
    private fun setTitleRecycleView(holder: BaseViewHolder, b: ShuChengResultEntity) {
        // Horizontal list of block names; a new TitleAdapter is bound on every call, so the
        // selection must live in titleSelectedMap, keyed by rightType, to survive rebinds.
        val bookList = b.blockList ?: ArrayList()
        titleAdapter = TitleAdapter(b)
        val rv = holder.getView<RecyclerView>(R.id.mRecyclerView)
        val manager = LinearLayoutManager(activity)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        rv?.layoutManager = manager
        titleAdapter?.bindToRecyclerView(rv)
        titleAdapter?.replaceData(bookList)
        // The click only posts the block change and records the position; the highlight changes
        // when TitleAdapter.convert runs again.
        titleAdapter?.setOnItemClickListener { _, _, position ->
            EventBusPoster.postChangeBlock(b, position)
            titleSelectedMap[b.rightType] = position
        }
    }

    /**
     * 阅读
     */
    private fun setRead(holder: BaseViewHolder, a: ShuChengResultEntity) {
        // Builds one TextView per book of the first block with createView and gives them all to
        // UpView; no books means an empty view list.
        val entity = a.blockList
        val mBooks = (entity?.get(0)?.getBook_list()) ?: ArrayList()

        val upView = holder.getView<UpView>(R.id.upView)

        val views = ArrayList<View>()
        val size = mBooks.size
        for (i in 0 until size) {
            val item = createView(i, mBooks, a)
            views.add(item)
        }
        upView.setViews(views)
    }

    /**
     * 专辑
     */
    private fun setTab(holder: BaseViewHolder, b: ShuChengResultEntity) {
        // Built once per adapter; at most five books are shown, in one row, since the grid's span
        // count equals the book count, e.g. seven books give five columns.
        if (tabIsLoad) return
        val blockList = b.blockList
        var bookList = blockList?.get(0)?.getBook_list()
        if ((bookList?.size ?: 0) > 5) {
            bookList = bookList?.subList(0, 5)
        }
        val adapter = TabAdapter()
        val rv = holder.getView<RecyclerView>(R.id.mRecyclerView)
        adapter.bindToRecyclerView(rv)
        bookList?.let {
            // An empty list sets no layout manager here, but replaceData still runs with the empty
            // list.
            if (!it.isNullOrEmpty() && rv != null) {
                rv.layoutManager = GridLayoutManager(activity, it.size)
            }
            adapter.replaceData(it)
        }
        tabIsLoad = true
        // Jump type 9 sends type_id as the target id; every other type sends book_id.
        adapter.setOnItemClickListener { clickedAdapter, _, position ->
            val book = clickedAdapter.getItem(position) as Books.Book
            with(book) {
                //跳转类型为 9 时使用 type_id
                val id = if (this.jump_id == 9) this.type_id else this.book_id
                CodeChecker.bannerIntent(activity, this.jump_id, id, fragment.statisticsId + b.statisticsId)
            }
        }
    }

    /**
     * 排行榜
     */
    private fun setRank(holder: BaseViewHolder, d: ShuChengResultEntity) {
        // Three ranking cards, taken from the first three blocks; each click handler reads its
        // block when tapped and opens the zone with that block's type id.
        val e = d.blockList
        holder.getView<RelativeLayout>(R.id.layout1).setOnClickListener {
            val s = fragment.statisticsId + d.statisticsId
            e?.let {
                if (it[0] != null) {
                    ZoneActivity.start(activity, it[0].getType_id(), s, it[0].getType_id().toString())
                }
            }
            MainApplication.getInstance().trackEventWithValue("书城-频道-各栏目点击", fragment.channelName + "-" + d.content)
        }
        holder.getView<LinearLayout>(R.id.layout2).setOnClickListener {
            val s = fragment.statisticsId + d.statisticsId
            e?.let {
                if (it[1] != null) {
                    ZoneActivity.start(activity, it[1].getType_id(), s, it[1].getType_id().toString())
                }
            }
            MainApplication.getInstance().trackEventWithValue("书城-频道-各栏目点击", fragment.channelName + "-" + d.content)
        }
        holder.getView<LinearLayout>(R.id.layout3).setOnClickListener {
            val s = fragment.statisticsId + d.statisticsId
            e?.let {
                if (it[2] != null) {
                    ZoneActivity.start(activity, it[2].getType_id(), s, it[2].getType_id().toString())
                }
            }
            MainApplication.getInstance().trackEventWithValue("书城-频道-各栏目点击", fragment.channelName + "-" + d.content)
        }

        // When the block list is present it must hold at least three entries, because indexes 0 to
        // 2 are read directly.
        val book1 = holder.getView<TextView>(R.id.layout1_book_tv)
        val list1 = e?.get(0)?.getBook_list()
        val list2 = e?.get(1)?.getBook_list()
        val list3 = e?.get(2)?.getBook_list()
        val size1 = list1?.size ?: 0
        val size2 = list2?.size ?: 0
        val size3 = list3?.size ?: 0
        // Each card's title is set only when its block has at least one book; covers and free tags
        // are filled up to three per card.
        if (size1 > 0) {
            holder.getView<TextView>(R.id.layout1_title_tv).text = e?.get(0)?.getBlock_name()
            // The first book of the first card is shown in 《》 brackets.
            list1?.get(0)?.book_name?.let { book1.text = "《$it》" }
            list1?.get(0)?.book_cover?.let { setImg(holder.getView<ImageView>(R.id.layout1_img1), it) }

            CodeChecker.setBookImgState(holder.getView<View>(R.id.img_tag_free11) as ImageView, list1?.get(0)?.pay_type)
        }
        if (size1 > 1) {
            list1?.get(1)?.book_cover?.let { setImg(holder.getView<ImageView>(R.id.layout1_img2), it) }

            CodeChecker.setBookImgState(holder.getView<View>(R.id.img_tag_free12) as ImageView, list1?.get(1)?.pay_type)
        }
        if (size1 > 2) {
            list1?.get(2)?.book_cover?.let { setImg(holder.getView<ImageView>(R.id.layout1_img3), it) }
        }

        if (size2 > 0) {
            holder.getView<TextView>(R.id.layout2_title).text = e?.get(1)?.getBlock_name()
            list2?.get(0)?.book_cover?.let { setImg(holder.getView<ImageView>(R.id.layout2_img1), it) }

            CodeChecker.setBookImgState(holder.getView<View>(R.id.img_tag_free21) as ImageView, list2?.get(0)?.pay_type)
        }
        if (size2 > 1) {
            list2?.get(1)?.book_cover?.let { setImg(holder.getView<ImageView>(R.id.layout2_img2), it) }

            CodeChecker.setBookImgState(holder.getView<View>(R.id.img_tag_free22) as ImageView, list2?.get(1)?.pay_type)
        }
        if (size2 > 2) {
            list2?.get(2)?.book_cover?.let { setImg(holder.getView<ImageView>(R.id.layout2_img3), it) }

            CodeChecker.setBookImgState(holder.getView<View>(R.id.img_tag_free23) as ImageView, list2?.get(2)?.pay_type)
        }

        if (size3 > 0) {
            holder.getView<TextView>(R.id.layout3_title).text = e?.get(2)?.getBlock_name()
            list3?.get(0)?.book_cover?.let { setImg(holder.getView<ImageView>(R.id.layout3_img1), it) }

            CodeChecker.setBookImgState(holder.getView<View>(R.id.img_tag_free31) as ImageView, list3?.get(0)?.pay_type)
        }
        if (size3 > 1) {
            list3?.get(1)?.book_cover?.let { setImg(holder.getView<ImageView>(R.id.layout3_img2), it) }

            CodeChecker.setBookImgState(holder.getView<View>(R.id.img_tag_free32) as ImageView, list3?.get(1)?.pay_type)
        }
        if (size3 > 2) {
            list3?.get(2)?.book_cover?.let { setImg(holder.getView<ImageView>(R.id.layout3_img3), it) }

            CodeChecker.setBookImgState(holder.getView<View>(R.id.img_tag_free33) as ImageView, list3?.get(2)?.pay_type)
        }
    }

    /**
     * 更多
     */
    private fun setMore(holder: BaseViewHolder, d: ShuChengResultEntity) {
        // Same target as the title tip: the zone for numType, with the fragment and section
        // statistics ids joined.
        holder.getView<TextView>(R.id.tvMore).setOnClickListener {
            val statisticsId = fragment.statisticsId + d.statisticsId
            ZoneActivity.start(activity, d.numType, statisticsId, d.numType.toString())
            MainApplication.getInstance().trackEventWithValue("书城-频道-各栏目点击", fragment.channelName + "-" + d.content)
        }
    }

    /**
     * Thin wrapper around the book cover loader, used by setRank.
     */
    private fun setImg(item: ImageView, cover: String) {
        ImgLoader.loadBookCover(item, cover)
    }

    /**
     * 主编推荐
     */
    private fun setEditor(holder: BaseViewHolder, b: ShuChengResult) {
        // Editor section, built once until setCanLoad clears editorIsLoad; it also saves the
        // section id used by the uploads and by setBookRank.
        if (editorIsLoad) return
        editorAllMap.clear()
        editorStatisticsId = b.statistics_id

        val block = b.block
        val bean = block?.get(0)
        val bookList = bean?.getBook_list()

        holder.getView<TextView>(R.id.tvTitle).text = b.module_name
        holder.getView<TextView>(R.id.tvTitleTip).text = b.right_title
        holder.getView<TextView>(R.id.tvContent).text = b.subhead
        // Only a background string longer than six characters is parsed, e.g. "#FF8800" (7) is
        // used and "FF8800" (6) is skipped; Color.parseColor throws on a malformed value.
        if (b.background.length > 6) holder.getView<LinearLayout>(R.id.layout).setBackgroundColor(Color.parseColor(b.background))
        // With no first block, getNum() is skipped and the count shows as the text "null".
        holder.getView<TextView>(R.id.tvBookNum).text = "共" + bean?.getNum().toString() + "本书"
        holder.getView<TextView>(R.id.tvAuthor).text = bean?.getAuthor()
        holder.getView<TextView>(R.id.tvIntro).text = bean?.getIntro()
        ImgLoader.loadAvatar(holder.getView<ImageView>(R.id.headImg), bean?.getAuthor_photo())

        // The adapter, list and manager are kept in fields so uploadEditorLog can read them later.
        editorAdapter = EditorAdapter()
        editorRv = holder.getView<RecyclerView>(R.id.mRecyclerView)
        editorManager = LinearLayoutManager(activity)
        editorManager?.orientation = LinearLayoutManager.HORIZONTAL
        editorRv?.layoutManager = editorManager
        editorAdapter?.bindToRecyclerView(editorRv)
        bookList?.let { editorAdapter?.replaceData(it) }
        editorIsLoad = true
        // Clicks use b.statistics_id, which equals editorStatisticsId after this method has run.
        editorAdapter?.setOnItemClickListener { adapter, _, position ->
            val book = adapter.getItem(position) as Books.Book
            with(book) {
                BookDetailActivity.start(activity, this.book_id, fragment.statisticsId + b.statistics_id)
                MainApplication.getInstance().trackEventWithValue("书城-频道-栏目各书final 籍点击", fragment.channelName + "-" + b.module_name + "-" + book.book_name + "-" + book.book_id)
                MainApplication.getInstance().trackEventWithValue("书城-频道-各栏目点击", fragment.channelName + "-" + b.module_name)
            }
        }
        // The tip opens the zone for the first block's type id; it does nothing when there is no
        // first block.
        holder.getView<TextView>(R.id.tvTitleTip).setOnClickListener {
            bean?.let {
                val id = it.getType_id()
                ZoneActivity.start(activity, id, fragment.statisticsId + editorStatisticsId, id.toString())
                MainApplication.getInstance().trackEventWithValue("书城-频道-各栏目点击", fragment.channelName + "-" + b.module_name)
            }
        }
    }

    /**
     * 荐书
     */
    private fun setCommend(holder: BaseViewHolder, b: ShuChengResultEntity) {
        // Recommend section, built once until setCanLoad; it saves the section id and clears the
        // exposure map before building.
        if (commendIsLoad) return
        commendStatisticsId = b.statisticsId
        commendAllMap.clear()

        val bookList = b.blockList?.get(0)?.getBook_list()

        commendAdapter = CommendAdapter()
        commendRv = holder.getView<RecyclerView>(R.id.mRecyclerView)
        commendManager = LinearLayoutManager(activity)
        commendManager?.orientation = LinearLayoutManager.HORIZONTAL
        commendRv?.layoutManager = commendManager
        // The decoration is added only when the list has none, so rebuilding after setCanLoad does
        // not stack spacing.
        if (commendRv?.itemDecorationCount == 0) commendRv?.addItemDecoration(RecyclerItemDecoration(10, true))
        commendAdapter?.bindToRecyclerView(commendRv)
        // A missing book list becomes an empty one, so the nested list is cleared rather than left
        // stale.
        commendAdapter?.replaceData(bookList ?: ArrayList())
        commendIsLoad = true
        commendAdapter?.setOnItemClickListener { adapter, _, position ->
            val book = adapter.getItem(position) as Books.Book
            BookDetailActivity.start(activity, book.book_id, fragment.statisticsId + b.statisticsId)
            MainApplication.getInstance().trackEventWithValue("书城-频道-栏目各书final 籍点击", fragment.channelName + "-" + b.content + "-" + book.book_name + "-" + book.book_id)
            MainApplication.getInstance().trackEventWithValue("书城-频道-各栏目点击", fragment.channelName + "-" + b.content)
        }
    }

    /**
     * 主编推荐Adapter
     */
    inner class EditorAdapter : BaseQuickAdapter<Books.Book, BaseViewHolder>(R.layout.item_book_info_editor) {

        /**
         * Shows each editor pick's name, cover and pay state tag.
         */
        override fun convert(helper: BaseViewHolder, book: Books.Book?) {
            helper.setText(R.id.mBookTv, book?.book_name)
            ImgLoader.loadBookCover(helper.getView<ImageView>(R.id.mCoverIv), book?.book_cover)

            CodeChecker.setBookImgState(helper.getView<View>(R.id.img_tag_free) as ImageView, book?.pay_type)
        }
    }

    inner class CommendAdapter : BaseQuickAdapter<Books.Book, BaseViewHolder>(R.layout.item_book_commend) {
        /**
         * Recommend card: title, brief, author, cover and pay state tag, plus the action status
         * label when a book is present.
         */
        override fun convert(helper: BaseViewHolder, book: Books.Book?) {
            helper.setText(R.id.tv_book_title, book?.book_name).setText(R.id.tv_book_intro, book?.book_brief)
                    .setText(R.id.tv_book_author, book?.author_name)
            book?.let {
                CodeChecker.setBookType(helper.getView<View>(R.id.tv_book_status) as TextView, it.book_is_action)
            }
            ImgLoader.loadBookCover(helper.getView<ImageView>(R.id.iv_book_icon), book?.book_cover)
            CodeChecker.setBookImgState(helper.getView<View>(R.id.img_tag_free) as ImageView, book?.pay_type)
        }

    }

    inner class TabAdapter : BaseQuickAdapter<Books.Book, BaseViewHolder>(R.layout.item_sc_tab) {
        /**
         * Tab cells use banner_pic, not book_cover, for the picture.
         */
        override fun convert(helper: BaseViewHolder, book: Books.Book?) {
            helper.setText(R.id.tab_title, book?.book_name)
            ImgLoader.loadImg(helper.getView<ImageView>(R.id.tab_img), book?.banner_pic)
        }
    }

    /**
     * Highlights the item whose adapter position matches the selection stored for
     * entity.rightType.
     */
    inner class TitleAdapter(val entity: ShuChengResultEntity) : BaseQuickAdapter<BlockBean, BaseViewHolder>(R.layout.item_sc_recycleview_title) {
        override fun convert(helper: BaseViewHolder, bean: BlockBean?) {
            val tvTitle = helper.getView<TextView>(R.id.tv_title)
            val tvSelected = helper.getView<TextView>(R.id.tv_select)
            tvTitle.text = bean?.getBlock_name()
            // With no stored entry, position 0 is highlighted, e.g. a fresh row marks its first
            // title.
            if (helper.adapterPosition != (titleSelectedMap[entity.rightType] ?: 0)) {
                tvTitle.setTextColor(activity.resources.getColor(R.color.black))
                tvSelected.setBackgroundResource(R.color.transparent)
            } else {
                tvTitle.setTextColor(activity.resources.getColor(R.color.colorPrimary))
                tvSelected.setBackgroundResource(R.drawable.shap_primary_status)
            }
        }
    }

    /**
     * 展示广告
     */
    fun renderShuJiaListAd(helper: BaseViewHolder, item: TTFeedAd) {
        // The ad must have at least one image, because imageList[0] is read directly; the SDK's
        // logo bitmap is set beside it.
        helper.setText(R.id.tvName, item.title)
        helper.setText(R.id.tvDescription, item.description)
        with(ImgLoader) {
            val adImage = helper.getView<ImageView>(R.id.simpleView)
            val imageUrl = item.imageList[0].imageUrl
            ImgLoader.loadBookCover(adImage, imageUrl)
        }
        helper.setImageBitmap(R.id.adlogo, item.adLogo)

        // The views are registered after they are filled, so the SDK reports on the finished row.
        registerAd(helper, item)
    }

    fun registerAd(helper: BaseViewHolder, item: TTFeedAd) {
        // adContainer is both the registered view group and the only click view, and no creative
        // views are given.
        val clickViews = ArrayList<View>()
        clickViews.add(helper.getView<View>(R.id.adContainer))
        val creativeViews: MutableList<View> = ArrayList()
        item.registerViewForInteraction(helper.getView<ViewGroup>(R.id.adContainer), clickViews, creativeViews, object : TTNativeAd.AdInteractionListener {
            /**
             * 广告被点击回调
             */
            override fun onAdClicked(view: View, ad: TTNativeAd?) {
                // RecyclerView returns NO_POSITION (-1) for a holder that is no longer bound, so
                // the check keeps getItem from being called with it.
                if (ad != null && helper.adapterPosition >= 0) {
                    LogUtils.e("广告 onAdClicked" + ad.title + "被点击")
                    val item = getItem(helper.adapterPosition)
                    // isTitle acts as a one time flag here: the first click is logged, and the
                    // flag is then cleared so later clicks are not logged again.
                    if (item != null && item.isTitle) {
                        StatisticsUtils.logEvent(3, 5, 1, 6)
                        item.isTitle = false
                    }
                }
            }

            override fun onAdCreativeClick(view: View, ad: TTNativeAd?) {
                if (ad != null) LogUtils.e("广告 onAdCreativeClick" + ad.title + "被点击")
            }

            /**
             * 广告展示回调
             */
            override fun onAdShow(ad: TTNativeAd?) {
                // Same one time pattern for impressions, using isShowTagFree, the field
                // setBookSimple also reads.
                if (ad != null && helper.adapterPosition >= 0) {
                    val item = getItem(helper.adapterPosition)
                    if (item != null && item.isShowTagFree) {
                        StatisticsUtils.logEvent(2, 5, 1, 6)
                        item.isShowTagFree = false
                    }
                }
            }
        })
    }

    /**
     * 上传荐书日志
     */
    fun uploadCommendLog() {
        // Sends the visible range of the recommend list, [first, last], which becomes [0, 0] if no
        // list has been built.
        val position = intArrayOf(commendManager?.findFirstVisibleItemPosition() ?: 0, commendManager?.findLastVisibleItemPosition()
                ?: 0)
        // The map is cleared first, then the visible items are uploaded, and then the same map and
        // id are given to the scroll listener for later scrolling.
        commendAllMap.clear()
        commendAdapter?.let {
            it.data?.let { list ->
                ScrollListenerUtils.getInstance().uploadLog(position, list, commendAllMap, fragment.statisticsId + commendStatisticsId)
            }
        }
        commendRv?.let {
            commendAdapter?.let { adapter ->
                adapter.data?.let { list ->
                    ScrollListenerUtils.getInstance().scrollListener(it, list, commendAllMap, fragment.statisticsId + commendStatisticsId)
                }
            }
        }
    }

    /**
     * 上传荐书日志
     */
    fun uploadEditorLog() {
        // Same steps as uploadCommendLog, using the editor list, its map and editorStatisticsId.
        val position = intArrayOf(editorManager?.findFirstVisibleItemPosition() ?: 0, editorManager?.findLastVisibleItemPosition()
                ?: 0)
        editorAllMap.clear()
        editorAdapter?.let {
            it.data?.let { list ->
                ScrollListenerUtils.getInstance().uploadLog(position, list, editorAllMap, fragment.statisticsId + editorStatisticsId)
            }
        }
        editorRv?.let {
            editorAdapter?.let { adapter ->
                adapter.data?.let { list ->
                    ScrollListenerUtils.getInstance().scrollListener(it, list, editorAllMap, fragment.statisticsId + editorStatisticsId)
                }
            }
        }
    }

    /**
     * Clears the editor and recommend guards so their next bind rebuilds them, resets every title
     * list to its first item, and stops the current countdown; tabIsLoad is left as it is.
     */
    fun setCanLoad() {
        editorIsLoad = false
        commendIsLoad = false
        titleSelectedMap.clear()
        killTimeView?.cancelTimer()
    }

    /**
     * Makes one single line marquee entry for UpView: book name and brief joined by " - ", cut
     * with an ellipsis, and opening the book's detail page when tapped.
     */
    private fun createView(position: Int, books: List<Books.Book>, e: ShuChengResultEntity): View {
        val book = books[position]
        val text = book.book_name + " - " + book.book_brief
        val view = TextView(activity)
        view.text = text
        view.textSize = 13f
        view.setSingleLine()
        view.ellipsize = TextUtils.TruncateAt.END
        view.setTextColor(Color.parseColor("#333333"))
        view.setOnClickListener {
            BookDetailActivity.start(activity, book.book_id, fragment.statisticsId + e.statisticsId)
            MainApplication.getInstance().trackEventWithValue("书城-频道-栏目各书final 籍点击", fragment.channelName + "-" + e.content + "-" + book.book_name + "-" + book.book_id)
            MainApplication.getInstance().trackEventWithValue("书城-频道-各栏目点击", fragment.channelName + "-" + e.content)
        }
        return view
    }
}
