/*
 * Shows a book's chapter list inside a catalog dialog. setData loads the rows, the book and the
 * current chapter. Each bind highlights the current chapter and marks whether a chapter file is
 * cached. It then shows a lock icon or a "免费" label, based on the book's pay rules, VIP status and
 * the purchases stored in AppCache. A row click hands the dialog and the 1-based chapter number to
 * the listener set through setOnItemClickListener.
 */
package com.zalratec.hailiangxs.page.read.catalog

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.bean.BookCatalogs
import com.zalratec.hailiangxs.bean.Books
import com.zalratec.hailiangxs.bean.BuyChapterBean
import com.zalratec.hailiangxs.config.AppCache
import com.zalratec.hailiangxs.config.UserManager
import com.zalratec.hailiangxs.utils.FileUtils

class CatalogAdapter(private val context: Context, private val dialog: CatalogDialog) :
    RecyclerView.Adapter<CatalogAdapter.VH>() {

    /**
     * Row position i stands for chapter i + 1 in binding, file lookup and clicks.
     */
    private val datas: MutableList<BookCatalogs.BookCatalog> = ArrayList()
    private val layoutInflater = LayoutInflater.from(context)
    private var listener: ((dialog: Dialog, chapter: Int) -> Unit)? = null
    private var book: Books.Book? = null
    /**
     * 1-based, so chapter 5 highlights the row at position 4.
     */
    private var currentChapter = 0

    /**
     * Finds the row whose index field equals currentChapter. It returns -1 for an empty list and 0
     * when no row matches.
     */
    fun getCurrentPostion(): Int {
        if (datas.size == 0) return -1
        for (i in datas.indices) {
            val index = datas[i].index
            if (index != null && index == currentChapter) return i
        }
        return 0
    }

    override fun getItemCount() = datas.size

    fun setData(book: Books.Book, chapter: Int, list: List<BookCatalogs.BookCatalog>) {
        datas.clear()
        datas.addAll(list)
        this.book = book
        this.currentChapter = chapter
        // Reloads every row, because the book and the highlight can both change.
        notifyDataSetChanged()
    }

    fun setCurrentChapter(chapter: Int) {
        this.currentChapter = chapter
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        VH(layoutInflater.inflate(R.layout.item_book_read_toc_list, parent, false))

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.bindData(datas[position])
    }

    /**
     * An inner class, so it reads the adapter's book, currentChapter, datas and listener.
     */
    inner class VH(view: View?) : RecyclerView.ViewHolder(view!!), View.OnClickListener {
        var mItemData: BookCatalogs.BookCatalog? = null
        var mCatalogTv: TextView? = null
        var mRealIndexTv: TextView? = null
        var tvCacheStatus: TextView? = null
        var mCatalogLockIv: ImageView? = null

        init {
            mCatalogTv = itemView.findViewById(R.id.tvTocItem)
            mRealIndexTv = itemView.findViewById(R.id.tv_real_index)
            tvCacheStatus = itemView.findViewById(com.app.reader.ppxs.R.id.tvCacheStatus)
            mCatalogLockIv = itemView.findViewById(com.app.reader.ppxs.R.id.mCatalogLockIv)
            itemView.setOnClickListener(this)
        }

        fun bindData(item: BookCatalogs.BookCatalog?) {
            if (item != null) {
                mItemData = item
                mCatalogTv?.text = item.chapter_name
                var inCache = true
                // A missing book gives id 0. The row counts as uncached only for a level-2 chapter
                // whose file holds 10 bytes or fewer. Rows at any other level always count as
                // cached.
                val file = FileUtils.getChapterFile(book?.book_id ?: 0, adapterPosition + 1)
                if (file.length() <= 10 && item.chapter_level == 2) {
                    inCache = false
                }
                var cover: Drawable? = null
                // The current-chapter check comes first, so the highlighted row never gets a cache
                // icon.
                if (currentChapter - 1 == adapterPosition) {
                    mCatalogTv?.setTextColor(ContextCompat.getColor(context, R.color.light_red))
                    cover = ContextCompat.getDrawable(context, R.drawable.ic_toc_item_activated)
                } else if (!inCache) {
                    mCatalogTv?.setTextColor(ContextCompat.getColor(context, R.color.common_h1))
                    cover = ContextCompat.getDrawable(context, R.drawable.ic_toc_item_normal)
                } else {
                    mCatalogTv?.setTextColor(ContextCompat.getColor(context, R.color.common_h1))
                    cover = ContextCompat.getDrawable(context, R.drawable.ic_toc_item_download)
                }
                // setCompoundDrawables draws with the drawable's own bounds, so they must be set
                // here.
                cover?.setBounds(0, 0, cover.minimumWidth, cover.minimumHeight)
                mRealIndexTv?.setCompoundDrawables(cover, null, null, null)

                // A row is locked when the book is not pay_type 0 and the chapter lies past
                // book_hot_num. pay_type 1 is unlocked for VIP users, and pay_type 2 is unlocked
                // for cached chapters. For example, with pay_type 1 and book_hot_num 20, position
                // 24 is chapter 25. That chapter is locked unless the user is VIP.
                val isNotFree = book?.pay_type != 0 &&
                        adapterPosition+1 >  (book?.book_hot_num ?: 0) &&
                        !(book?.pay_type == 1 && UserManager.isVip()) && !(book?.pay_type == 2 && inCache)
                if (isNotFree){
                    tvCacheStatus?.text = ""
                    mCatalogLockIv?.visibility = View.VISIBLE
                }else{
                    tvCacheStatus?.text = "免费"
                    mCatalogLockIv?.visibility = View.GONE
                }
                // 更新已经购买的情况
                AppCache.loadBuyChapters(BuyChapterBean::class.java)?.let { map ->
                    map["${book?.book_id}"]?.let{
                        // A purchase only unlocks chapters past the free count. It needs an
                        // asset_type 1 record for this book id whose comma-separated chapter_sets
                        // contains this row's chapter_id.
                        if (adapterPosition +1 > (book?.book_hot_num ?: 0)
                            && it.asset_type == 1 && it.chapter_sets
                                ?.split(",").orEmpty().contains(datas[adapterPosition].chapter_id.toString())){
                            tvCacheStatus?.text = "免费"
                            mCatalogLockIv?.visibility = View.GONE
                        }
                    }
                }
            }

        }

        /**
         * Skips holders that were never bound to data and sends the 1-based chapter number.
         */
        override fun onClick(v: View?) {
            if (listener != null && mItemData != null) {
                listener?.invoke(dialog, adapterPosition + 1)
            }
        }

    }

    fun setOnItemClickListener(l: (dialog: Dialog, chapter: Int) -> Unit) {
        listener = l
    }

}
