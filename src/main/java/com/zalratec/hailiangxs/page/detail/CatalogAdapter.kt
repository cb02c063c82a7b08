/*
 * A chapter-list adapter with two inputs, the catalog list and the book, each of which replaces
 * its state and redraws every row. Lock state is worked out per row when bound, from the book's
 * pay_type and book_hot_num and the user's VIP status. With no book set, nothing is locked and
 * taps do nothing.
 */
package com.zalratec.hailiangxs.page.detail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.bean.BookCatalogs
import com.zalratec.hailiangxs.bean.Books
import com.zalratec.hailiangxs.config.UserManager
import com.zalratec.hailiangxs.page.read.ReadActivity

/**
 * The detail page's catalog drawer: one row per chapter, a lock on chapters past the free ones of a
 * paid book (VIP reads pay_type 1 books freely); a tap opens the reader at that 1-based chapter.
 */
class CatalogAdapter(private val act: BookDetailActivity, private val from: String) :
    RecyclerView.Adapter<CatalogAdapter.VH>() {

    val data: MutableList<BookCatalogs.BookCatalog> = ArrayList()
    private var book: Books.Book? = null
    private val inflater = LayoutInflater.from(act)

    fun setCatalogs(list: List<BookCatalogs.BookCatalog>) {
        data.clear()
        data.addAll(list)
        notifyDataSetChanged()
    }

    fun setBook(book: Books.Book) {
        this.book = book
        notifyDataSetChanged()
    }

    override fun getItemCount() = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        VH(inflater.inflate(R.layout.item_catalog, parent, false))

    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = data[position]
        holder.tvName.text = item.chapter_name
        val b = book
        // The chapter number is position + 1; with book_hot_num 20, position 19 (chapter 20) is
        // free and position 20 (chapter 21) is locked. pay_type 0 never locks, and VIP unlocks
        // only pay_type 1.
        val locked = b != null && b.pay_type != 0 && position + 1 > b.book_hot_num &&
                !(b.pay_type == 1 && UserManager.isVip())
        holder.ivLock.visibility = if (locked) View.VISIBLE else View.GONE
    }

    inner class VH(view: View) : RecyclerView.ViewHolder(view) {
        val tvName: TextView = view.findViewById(R.id.tvTocItem)
        val ivLock: ImageView = view.findViewById(R.id.mCatalogLockIv)

        init {
            view.setOnClickListener {
                val b = book ?: return@setOnClickListener
                // adapterPosition is negative while the row has no position, such as during
                // removal, and such taps are ignored.
                if (adapterPosition >= 0) ReadActivity.invoke(act, b, adapterPosition + 1, from)
            }
        }
    }
}
