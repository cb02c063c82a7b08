/*
 * Feeds the search screen's list, which mixes several row kinds by itemType: 0 for autocomplete
 * suggestions, 1 and 3 for book rows sharing one layout, 2 for an ad row and 4 for a no-result
 * row. convert fills each row from the entity's wordBean or book. A single click listener set in
 * init sends taps back into the owning SearchActivity or to BookDetailActivity. searchWord is set
 * from outside through setSearchWord and read by changeTextColor to highlight matches, so it
 * should be updated before rows are bound.
 */
package com.zalratec.hailiangxs.page.search

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.KeyboardUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.page.detail.BookDetailActivity
import com.zalratec.hailiangxs.page.website.WebsiteActivity
import com.zalratec.hailiangxs.utils.DialogUtils
import com.zalratec.hailiangxs.utils.FunUtils
import com.zalratec.hailiangxs.utils.ScrollListenerUtils
import com.zalratec.hailiangxs.utils.imageloader.ImgLoader

class SearchResultAdapter(val context: SearchActivity, data: List<SearchResultEntity>) :
    BaseMultiItemQuickAdapter<SearchResultEntity, BaseViewHolder>(data) {
    private var searchWord = ""

    init {
        //自动补全type
        addItemType(0, R.layout.item_auto_complete)
        addItemType(1, R.layout.item_book_info)
        //广告type
        addItemType(2, R.layout.item_search_ad)

        // Type 3 reuses the book layout, so both convert and the click listener treat it the same
        // as type 1.
        addItemType(3, R.layout.item_book_info)

        //无结果type
        addItemType(4, R.layout.item_book_search_no_hit)

        // Types 2 and 4 have no branch here, so tapping those rows does nothing; the buttons on
        // type 4 get their own listeners in convert.
        setOnItemClickListener { adapter, _, i ->
            val entity = adapter.getItem(i) as SearchResultEntity
            when (entity.itemType) {
                1, 3 -> {
                    //跳转书籍详情
                    entity.book?.let {
                        BookDetailActivity.start(context, it.book_id, ScrollListenerUtils.tabId50002)
                    }
                }
                0 -> {
                    val bookName = entity.wordBean?.book_name
                    if (bookName != null) {
                        // A suggestion with book_id 0 is treated as a plain keyword. It reruns the
                        // search with 4 as doSearch's second argument instead of opening a book.
                        if (entity.wordBean?.book_id == 0) {
                            context.doSearch(bookName, 4)
                        } else {
                            // For a real book, the word is saved and the keyboard hidden before
                            // going straight to that book's detail page.
                            context.saveSearchWord(bookName)
                            KeyboardUtils.hideSoftInput(context)
                            BookDetailActivity.start(
                                context,
                                entity.wordBean?.book_id ?: 0,
                                ScrollListenerUtils.tabId50002
                            )
                        }
                    }
                }
            }
        }
    }

    fun setSearchWord(value: String) {
        searchWord = value
    }

    fun getSearchWord() = searchWord

    override fun convert(helper: BaseViewHolder, item: SearchResultEntity) {
        when (helper.itemViewType) {
            0 -> {
                //自动搜索
                helper.setText(R.id.tvAuthor, "作者：${item.wordBean?.author_name}")
                item.wordBean?.book_name?.let {
                    changeTextColor(helper.getView(R.id.tv_auto_complete), it)
                }
            }
            1, 3 -> {
                item.book?.let { book ->
                    helper.setText(R.id.tv_book_title, book.book_name)
                        .setText(R.id.tv_book_intro, book.book_brief)
                        .setText(R.id.tv_book_author, book.author_name)
                        .setText(R.id.tv_book_cate_name, book.category_name)
                        .setText(R.id.tv_book_status, if (book.book_is_action) "完结" else "连载")
                    ImgLoader.loadBookCover(helper.getView<ImageView>(R.id.iv_book_icon), book.book_cover)

                    //书名高亮
                    changeTextColor(helper.getView(R.id.tv_book_title), book.book_name)
                    // pay_type decides how the free-tag image is shown, using the rule in
                    // FunUtils.CodeChecker.
                    FunUtils.CodeChecker.setBookImgState(
                        helper.getView<ImageView>(R.id.img_tag_free),
                        book.pay_type
                    )
                }
            }
            4 -> {
                // These listeners are reassigned on every bind, so a recycled view gets new
                // handlers that replace the old ones instead of adding to them.
                helper.getView<TextView>(R.id.tv_feedback).setOnClickListener {
                    //跳转帮我找书页面
                    WebsiteActivity.start(
                        context,
                        FunUtils.CodeChecker.getResourceString(R.string.FIND_BOOK),
                        "帮我找书"
                    )
                }

                helper.getView<TextView>(R.id.tv_service).setOnClickListener {
                    //客服弹窗
                    DialogUtils.showServiceDialog(context)
                }
            }
        }
    }


    /**
     * Colours only the first occurrence of searchWord, found with indexOf. For example, searchWord
     * "ab" in "xabab" colours indices 1 to 3, with the end excluded, and leaves the second match
     * plain. Without a match the plain name is set, so a recycled TextView never keeps an old
     * span.
     */
    fun changeTextColor(tv: TextView?, bookName: String) {
        if (bookName.contains(searchWord)) {
            val index = bookName.indexOf(searchWord)
            val spannableStr =
                SpannableString(bookName).apply {
                    // SPAN_EXCLUSIVE_EXCLUSIVE keeps the colour from spreading to text inserted at
                    // either edge of the match.
                    setSpan(
                        ForegroundColorSpan(context.resources.getColor(R.color.colorPrimary)),
                        index,
                        index + searchWord.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            tv?.text = spannableStr
        } else {
            tv?.text = bookName
        }
    }
}
