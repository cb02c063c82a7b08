/*
 * Shows bookmarks from an internal copy that setData replaces. Each bind attaches a tap handler
 * that hands that row's mark to the optional listener.
 */
package com.zalratec.hailiangxs.page.read

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.bean.support.BookMarkBean

/**
 * The reader's bookmark list: chapter title and the marked page's opening text; a tap hands the
 * mark to the listener, which opens its position.
 */
class BookMarkAdapter(context: Context) : RecyclerView.Adapter<BookMarkAdapter.VH>() {

    /**
     * Created once from the given context and reused for every row.
     */
    private val inflater = LayoutInflater.from(context)
    private val marks = mutableListOf<BookMarkBean>()
    /**
     * Null until setOnItemClickListener is called, so taps before that do nothing.
     */
    private var listener: ((BookMarkBean) -> Unit)? = null

    fun setData(list: List<BookMarkBean>) {
        marks.clear()
        marks.addAll(list)
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(l: (BookMarkBean) -> Unit) {
        listener = l
    }

    override fun getItemCount() = marks.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        VH(inflater.inflate(R.layout.item_book_mark, parent, false))

    override fun onBindViewHolder(holder: VH, position: Int) {
        val mark = marks[position]
        holder.tvTitle.text = mark.title
        holder.tvDesc.text = mark.desc
        // The mark is captured at bind time; a recycled holder bound to another row gets a new
        // lambda carrying the new mark.
        holder.itemView.setOnClickListener { listener?.invoke(mark) }
    }

    class VH(view: View) : RecyclerView.ViewHolder(view) {
        val tvTitle: TextView = view.findViewById(R.id.tvMarkTitle)
        val tvDesc: TextView = view.findViewById(R.id.tvMarkDesc)
    }
}
