/*
 * Backs a RecyclerView with a list of Xpath entries, each row a bare TextView built from the
 * activity. Tapping a row hands that row's Xpath to the single callback registered through
 * setOnWebsiteSelected.
 */
package com.zalratec.hailiangxs.page.read.transcode

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.bean.Xpath

/**
 * The source sites of ReportWrongDialog; the list starts empty, so the dialog's placeholder text
 * shows. A tapped site goes to the listener set with setOnWebsiteSelected.
 */
class ReportWrongAdapter(private val context: BaseActivity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val datas = ArrayList<Xpath>()
    /**
     * Null until setOnWebsiteSelected is called; the safe call below makes taps before then do
     * nothing.
     */
    private var onWebsiteSelected: ((xpath: Xpath?) -> Unit)? = null

    fun setOnWebsiteSelected(l: (xpath: Xpath?) -> Unit) {
        onWebsiteSelected = l
    }

    override fun getItemCount() = datas.size

    /**
     * viewType is ignored, so every row uses the same anonymous holder type.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(TextView(context)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The click handler captures the position at bind time and reports the item at that index
        // when tapped.
        holder.itemView.setOnClickListener { onWebsiteSelected?.invoke(datas[position]) }
    }
}
