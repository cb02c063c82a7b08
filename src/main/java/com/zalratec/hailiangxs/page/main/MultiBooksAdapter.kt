/*
 * Binds a mixed list of book entries and feed-ad entries, choosing the row layout by each entity's
 * item type: type 1 shows book text and cover, and type 2 shows a feed ad. Ad rows are filled by
 * renderAd, which then calls registerAd to attach the ad's click and show callbacks to the row's
 * ad container. Those callbacks find the list entity at the holder's adapter position minus delta.
 * They send a statistics report at most once per entity, guarded by its needShowReport and
 * needClickReport flags.
 */
package com.zalratec.hailiangxs.page.main

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.LogUtils
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.bytedance.sdk.openadsdk.TTImage
import com.bytedance.sdk.openadsdk.TTNativeAd
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.bean.Books
import com.zalratec.hailiangxs.utils.FunUtils
import com.zalratec.hailiangxs.utils.StatisticsUtils
import com.zalratec.hailiangxs.utils.imageloader.ImgLoader

class MultiBooksAdapter(val context: Context?, data: List<MultiBooksEntity>, adPostion: Int) :
    BaseMultiItemQuickAdapter<MultiBooksEntity, BaseViewHolder>(data) {

    /**
     * Offset subtracted from the adapter position before an entity is looked up in the ad
     * callbacks; it is 1 when the constructor's adPostion is 6 and 0 otherwise.
     */
    var delta:Int

    init {
        delta = if (adPostion == 6){
            1
        }else{
            0
        }
        // Type 1 maps to the book row layout and type 2 to the ad row layout, and convert switches
        // on the same numbers.
        addItemType(1, R.layout.item_book_info)
        addItemType(2, R.layout.lt_book_info_ad)
    }

    override fun convert(helper: BaseViewHolder, item: MultiBooksEntity) {
        when(helper.itemViewType){
            1 -> {
                // A book row whose entity has a null book is left unbound.
                item.book?.run {
                    helper.setText(com.app.reader.ppxs.R.id.tv_book_title, book_name)
                        .setText(com.app.reader.ppxs.R.id.tv_book_intro, book_brief)
                        .setText(com.app.reader.ppxs.R.id.tv_book_author, author_name)
                        .setText(com.app.reader.ppxs.R.id.tv_book_cate_name, category_name)
                        .setVisible(R.id.ll_book_num, false)
                    FunUtils.setBookType(helper.getView<View>(com.app.reader.ppxs.R.id.tv_book_status) as TextView, book_is_action)
                    ImgLoader.loadBookCover(helper.getView<ImageView>(com.app.reader.ppxs.R.id.iv_book_icon), book_cover)
                }
            }

            2 -> {
                // Type 2 entities must carry a non-null ttFeedAd.
                renderAd(helper, item.ttFeedAd!!)
            }
        }
    }
    fun renderAd(helper: BaseViewHolder, item: TTFeedAd) {
        helper.setText(R.id.tvName, item.title)
        helper.setText(R.id.tvDescription, item.description)
        // Only the first image of the ad is shown, so the ad must carry at least one image.
        ImgLoader.loadBookCover(
            helper.getView(R.id.simpleView),
            (item.imageList[0] as TTImage).imageUrl
        )
        helper.setImageBitmap(R.id.adlogo, item.adLogo)
        registerAd(helper, item)
    }

    /**
     * 广告交互
     *
     * @param helper
     * @param item
     */
    fun registerAd(helper: BaseViewHolder,item: TTFeedAd) {
        //展示广告图片和广告描述的view列表，可点击区域大小可以根据实际情况调整
        val clickViewList = ArrayList<View>()
        clickViewList.add(helper.getView(com.app.reader.ppxs.R.id.adContainer))
        //广告的创意视图，不允许放入可点击view（如含有 deeplink 跳转或 H5 落地页的文本或按钮等）
        val creativeViewList = ArrayList<View>()
        item.registerViewForInteraction(
            helper.getView<ViewGroup>(com.app.reader.ppxs.R.id.adContainer),
            clickViewList,
            creativeViewList,
            object : TTNativeAd.AdInteractionListener {
                override fun onAdClicked(view: View, ad: TTNativeAd?) {
                    // Example: with delta 1, a click on the row at adapter position 4 reads entity
                    // 3; at adapter position 0 the index would be -1, so nothing is reported.
                    if (ad != null && helper.adapterPosition - delta >= 0) {
                        LogUtils.e("广告 onAdClicked${ad.title}被点击")
                        val book = getItem(helper.adapterPosition - delta)
                        // The flag makes the click report fire once per entity, so later clicks
                        // return here.
                        if (book==null||!book.needClickReport) {
                            return
                        }
                        // A report is sent only for adPosition 7 or 6, with that position as the
                        // second argument; any other value sends nothing but still clears the flag
                        // below.
                        if (book.adPosition==7) {
                            StatisticsUtils.report(3, 7, 1, 6)

                        }else if(book.adPosition==6){
                            StatisticsUtils.report(3, 6, 1, 6)

                        }
                        book.needClickReport = false
                    }
                }

                // Clicks on the creative area are only logged and never reported.
                override fun onAdCreativeClick(view: View, ad: TTNativeAd?) {
                    if (ad != null) {
                        LogUtils.e("广告 onAdCreativeClick${ad.title}被点击")
                    }

                }

                override fun onAdShow(ad: TTNativeAd?) {
                    // Same lookup and once-only rule as onAdClicked, but for impressions, with 2
                    // as the first report argument instead of 3.
                    if (ad != null && (helper.adapterPosition - delta >= 0)) {
                        LogUtils.e("广告${ad.title}展示")
                        val book = getItem(helper.adapterPosition - delta)
                        if (book==null || !book.needShowReport) {
                            return
                        }
                        if (book.adPosition==7) {

                            StatisticsUtils.report(2, 7, 1, 6)

                        }else if(book.adPosition==6){
                            StatisticsUtils.report(2, 6, 1, 6)

                        }
                        book.needShowReport = false
                    }
                }

            })
    }
}
