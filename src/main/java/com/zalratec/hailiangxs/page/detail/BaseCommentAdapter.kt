/*
 * A shared RecyclerView adapter whose rows live in a GroupedItemList keyed by view type.
 * getItemViewType returns a row's group key, and onBindViewHolder hands the row at that position
 * to its holder's bindData. The inner holders reach back to the adapter for bookId, changeData,
 * showWriteBtnOnTitle and the write-comment dialog. Subclasses fill mData, override changeData and
 * showWriteBtnOnTitle, and can override onCreateViewHolder.
 */
package com.zalratec.hailiangxs.page.detail

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.bean.Books
import com.zalratec.hailiangxs.bean.Comment
import com.zalratec.hailiangxs.page.detail.dialog.WriteCommentDialog
import com.zalratec.hailiangxs.page.detail.moreComment.MoreCommentActivity
import com.zalratec.hailiangxs.utils.DateUtils
import com.zalratec.hailiangxs.utils.GroupedItemList
import com.zalratec.hailiangxs.utils.imageloader.ImgLoader

/**
 * Base of the detail page's and the comment page's lists: rows are kept in sections of mData (one
 * section per view type, shown in the order the sections were first added), and every row kind has
 * its holder here. Book rows open the book's detail, title rows with a "change" button ask
 * changeData for a new batch, comment titles and the empty-comment row open the write dialog.
 */
open class BaseCommentAdapter(val mContext: Context, bookId: Int, val mRv: RecyclerView) :
    RecyclerView.Adapter<BaseCommentAdapter.BaseVH>() {

    @JvmField
    var bookId: Int = bookId
    /**
     * Visible to subclasses; its count, getGroupKey and getItem answer the adapter's size,
     * view-type and row lookups.
     */
    protected val mData = GroupedItemList()
    protected val mLayoutInflater: LayoutInflater = LayoutInflater.from(mContext)

    class TitleData(val title: String)

    class HeaderData

    /**
     * View type ids; each must stay distinct, since a row's group key is returned as its view
     * type.
     */
    fun headerType() = 1
    fun footerType() = 2
    fun guessLikeTitleType() = 3
    fun similarDataType() = 4
    fun guessLikeChangeType() = 5
    fun footerAltType() = 6
    fun allReadingTitleType() = 7
    fun allLookDataType() = 8
    fun allReadingChangeType() = 9
    fun hotCommentTitleType() = 10
    fun commentType() = 11
    fun newCommentTitleType() = 12
    fun commentAltType() = 13
    fun noCommentType() = 14
    fun moreCommentType() = 15
    fun spanCount() = 3

    fun setBookId(bookId: Int) {
        this.bookId = bookId
    }

    /** Whether the comment section titles carry the "write a comment" button. */
    open fun showWriteBtnOnTitle(): Boolean = true

    /** Asks for another batch of the section headed by title. */
    open fun changeData(title: String) {
    }

    override fun getItemCount(): Int = mData.count

    override fun getItemViewType(position: Int): Int = mData.getGroupKey(position)

    override fun onCreateViewHolder(parent: android.view.ViewGroup, viewType: Int): BaseVH =
        FooterVH(mLayoutInflater.inflate(R.layout.view_detail_footer, parent, false))

    override fun onBindViewHolder(holder: BaseVH, position: Int) {
        holder.bindData(mData.getItem(position))
    }

    /**
     * The dialog needs an Activity, so with any other context the tap does nothing.
     */
    private fun writeComment() {
        if (mContext is Activity) {
            WriteCommentDialog(bookId, mContext).show()
        }
    }

    open inner class BaseVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The default binds nothing, and the header, footer, no-comment and more-comment holders
         * keep it.
         */
        open fun bindData(data: Any?) {
        }
    }

    /**
     * A null view is replaced by an empty View so the holder always has an itemView.
     */
    inner class HeaderVH(view: View?) : BaseVH(view ?: View(mContext))

    inner class FooterVH(view: View) : BaseVH(view)

    inner class TitleVH(view: View, val viewType: Int) : BaseVH(view) {
        private val tvTitle: TextView? = view.findViewById(R.id.tvTitle)
        private val tvChange: TextView? = view.findViewById(R.id.tvChange)
        /**
         * Holds the title from the latest bind, so the change button, wired once in init, reports
         * the row's current title after recycling.
         */
        private var title = ""

        init {
            tvChange?.setOnClickListener { changeData(title) }
        }

        override fun bindData(data: Any?) {
            // A non-TitleData row gets an empty title, so a later change tap passes an empty
            // string.
            title = (data as? TitleData)?.title ?: ""
            tvTitle?.text = title
        }
    }

    inner class FooterChange(view: View) : BaseVH(view) {
        /**
         * Works like TitleVH's title: the click passes the title from the latest bind, though this
         * row displays nothing.
         */
        private var title = ""

        init {
            view.findViewById<View>(R.id.tvChange)?.setOnClickListener { changeData(title) }
        }

        override fun bindData(data: Any?) {
            title = (data as? TitleData)?.title ?: ""
        }
    }

    inner class DataVH(view: View, val viewType: Int = 0) : BaseVH(view) {
        private val ivFace: ImageView? = view.findViewById(R.id.iv_book_face)
        private val tvName: TextView? = view.findViewById(R.id.tv_book_name)
        private val tvAuthor: TextView? = view.findViewById(R.id.tv_book_author)
        private var book: Books.Book? = null

        init {
            // Set once; it reads book at tap time, so a row bound with anything other than a Book
            // does nothing when tapped.
            view.setOnClickListener {
                book?.let { BookDetailActivity.start(mContext, it.book_id, "书籍详情页") }
            }
        }

        override fun bindData(data: Any?) {
            // A non-Book item leaves book null, and the null cover, name and author are passed on
            // as they are.
            book = data as? Books.Book
            ImgLoader.loadBookCover(ivFace, book?.book_cover)
            tvName?.text = book?.book_name
            tvAuthor?.text = book?.author_name
        }
    }

    open inner class CommentTitleVH(view: View) : BaseVH(view) {
        private val tvTitle: TextView? = view.findViewById(R.id.tvTitle)
        private val tvWrite: View? = view.findViewById(R.id.tvWriteComment)

        init {
            // Visibility is decided once when the holder is created, since showWriteBtnOnTitle is
            // read here and not on each bind.
            tvWrite?.visibility = if (showWriteBtnOnTitle()) View.VISIBLE else View.GONE
            tvWrite?.setOnClickListener { writeComment() }
        }

        override fun bindData(data: Any?) {
            tvTitle?.text = (data as? TitleData)?.title
        }
    }

    inner class HotCommentTitleVH(view: View) : CommentTitleVH(view)

    inner class NewCommentTitleVH(view: View) : CommentTitleVH(view)

    inner class CommentVH(view: View) : BaseVH(view) {
        private val ivAvatar: ImageView = view.findViewById(R.id.iv_avatar)
        private val tvNickname: TextView = view.findViewById(R.id.tv_nickname)
        private val tvLikeNum: TextView = view.findViewById(R.id.tv_like_num)
        private val tvContent: TextView = view.findViewById(R.id.tv_content)
        private val tvTime: TextView = view.findViewById(R.id.tv_time)

        override fun bindData(data: Any?) {
            // Anything other than a Comment returns before any view is touched.
            val comment = data as? Comment ?: return
            ImgLoader.loadAvatar(ivAvatar, comment.avatar)
            tvNickname.text = comment.nickname
            tvLikeNum.text = comment.like_num.toString()
            tvContent.text = comment.content
            // The time is formatted with a minute-precision, year-first pattern.
            tvTime.text = DateUtils.formatTime(comment.create_time, "yyyy-MM-dd HH:mm")
        }
    }

    inner class NoCommentVH(view: View) : BaseVH(view) {
        init {
            // The empty-comment row's button opens the same dialog as the comment-title button.
            view.findViewById<View>(R.id.tvWriteComment)?.setOnClickListener { writeComment() }
        }
    }

    inner class MoreCommentVH(view: View) : BaseVH(view) {
        init {
            view.findViewById<View>(R.id.tvMoreComment)?.setOnClickListener {
                // Like writeComment, this needs an Activity context; bookId is read at tap time.
                if (mContext is Activity) {
                    MoreCommentActivity.start(mContext, bookId)
                }
            }
        }
    }
}
