/*
 * Lists a book's chapters for listening, marks the chapter now playing and shows whether each
 * chapter is free or paid. setData fills the list and sets the book, and setCurrentChapter moves
 * the highlight later. mCurrentChapter is 1-based: the highlighted row is at position
 * mCurrentChapter - 1. When a row is tapped, its 1-based chapter number is posted on EventBus as a
 * SpeakEvent, and the host activity is told to close its panel.
 */
package com.zalratec.hailiangxs.page.read.listen

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.bean.BookCatalogs
import com.zalratec.hailiangxs.bean.Books
import com.zalratec.hailiangxs.bean.SpeakEvent
import org.greenrobot.eventbus.EventBus

class ListenBookAdapter(context: BaseActivity) : RecyclerView.Adapter<ListenBookAdapter.VH>() {

    private val mDatas: MutableList<BookCatalogs.BookCatalog> = mutableListOf()
    private val mLayoutInflater: LayoutInflater = LayoutInflater.from(context)
    private var mCurrentChapter = 0
    private val mContext: BaseActivity = context
    private var mBook: Books.Book? = null

    override fun getItemCount(): Int {
        return mDatas.size
    }

    /**
     * Both the old and the new rows are redrawn. For example, moving from 3 to 4 refreshes
     * positions 2 and 3.
     */
    fun setCurrentChapter(chapter: Int) {
        notifyItemChanged(mCurrentChapter - 1)
        this.mCurrentChapter = chapter
        notifyItemChanged(mCurrentChapter - 1)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        return VH(mLayoutInflater.inflate(R.layout.lt_listen_book, parent, false))
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.bindData(mDatas[position])
    }

    /**
     * This replaces the whole list and redraws every row. mBook decides the lock icons in
     * bindData.
     */
    fun setData(book: Books.Book, chapter: Int, list: List<BookCatalogs.BookCatalog>) {
        this.mDatas.clear()
        this.mDatas.addAll(list)
        this.mBook = book
        this.mCurrentChapter = chapter
        notifyDataSetChanged()
    }

    inner class VH(itemView: View?) : RecyclerView.ViewHolder(itemView!!), View.OnClickListener {
        var mCatalogTv: TextView? = null
        var ivListen: ImageView? = null
        var mCatalogLockIv: ImageView? = null

        var mItemData: BookCatalogs.BookCatalog? = null
        fun bindData(bookCatalog: BookCatalogs.BookCatalog?) {
            bookCatalog?.run {
                // The bound item is kept so that onClick ignores taps on a holder that has no
                // data.
                mItemData = this
                mCatalogTv?.setText(this.chapter_name)
                if (mCurrentChapter - 1 == adapterPosition) {
                    ivListen?.visibility = View.VISIBLE
                    mCatalogTv?.setTextColor(ContextCompat.getColor(mContext, R.color.black))
                } else {
                    ivListen?.visibility = View.GONE
                    mCatalogTv?.setTextColor(ContextCompat.getColor(mContext, R.color._A9A9A9))
                }
                // A row is free if the book's pay_type is 0 or if its 1-based chapter number is
                // within book_hot_num. For example, with book_hot_num 10, positions 0 to 9 are
                // free and position 10 is paid. With no book set, every row shows the paid icon.
                if (mBook?.pay_type == 0 || adapterPosition + 1 <= (mBook?.book_hot_num
                        ?: 0)) {
                    mCatalogLockIv?.setImageResource(R.drawable.ic_listen_free)
                } else {
                    mCatalogLockIv?.setImageResource(R.drawable.ic_listen_pay)
                }
            }
        }

        init {
            mCatalogTv = this.itemView.findViewById<TextView>(R.id.tvTocItem)
            ivListen = this.itemView.findViewById<ImageView>(R.id.ivListen)
            mCatalogLockIv = this.itemView.findViewById<ImageView>(com.app.reader.ppxs.R.id.mCatalogLockIv)
            this.itemView.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            mItemData?.run {
                // adapterPosition + 1 turns the row back into the 1-based chapter number that
                // mCurrentChapter uses.
                EventBus.getDefault().post(SpeakEvent(101, adapterPosition + 1))
                mContext.closeStatus(false)
            }
        }
    }

    /**
     * This matches each item's index field against mCurrentChapter and returns that list position.
     * An empty list gives -1, and a list with no match gives 0.
     */
    fun getCurrentPostion(): Int {
        if (mDatas.size == 0) {
            return -1
        } else {
            for (i in 0..(mDatas.size - 1)) {
                if (mDatas[i].index == mCurrentChapter) {
                    return i
                }
            }
            return 0
        }
    }
}
