/*
 * Holds the theme list that its owner passes in and shows each theme as a swatch in a
 * RecyclerView. The owner refreshes the list with setThemes, marks the current theme with select,
 * and learns of taps through setOnThemeClickListener. Each change redraws every item.
 */
package com.zalratec.hailiangxs.page.read

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.bean.support.ReadTheme
import com.zalratec.hailiangxs.config.ReadThemes

/**
 * The reader's theme row: a swatch per theme (the custom one labelled), the selected one checked;
 * a tap hands the theme id to the listener.
 */
class ThemeAdapter(context: Context) : RecyclerView.Adapter<ThemeAdapter.VH>() {

    private val inflater = LayoutInflater.from(context)
    private val themes = mutableListOf<ReadTheme>()
    /**
     * This is a theme id, matched against ReadTheme.theme, not a list position. At -1 no swatch is
     * checked until select is called.
     */
    private var selected = -1
    private var listener: ((Int) -> Unit)? = null

    fun setThemes(list: List<ReadTheme>) {
        themes.clear()
        themes.addAll(list)
        notifyDataSetChanged()
    }

    fun select(theme: Int) {
        selected = theme
        notifyDataSetChanged()
    }

    fun setOnThemeClickListener(l: (Int) -> Unit) {
        listener = l
    }

    override fun getItemCount() = themes.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        VH(inflater.inflate(R.layout.item_read_theme, parent, false))

    override fun onBindViewHolder(holder: VH, position: Int) {
        val theme = themes[position].theme
        ReadThemes.setImageViewTheme(holder.ivTheme, theme, false)
        holder.tvName.text = if (theme == ReadThemes.THEME_CUSTOM) "自定义" else ""
        holder.ivSelected.visibility = if (theme == selected) View.VISIBLE else View.GONE
        // The listener is read when the tap happens, so one set after binding still gets taps.
        // With no listener set, a tap does nothing.
        holder.itemView.setOnClickListener { listener?.invoke(theme) }
    }

    class VH(view: View) : RecyclerView.ViewHolder(view) {
        val ivTheme: ImageView = view.findViewById(R.id.ivTheme)
        val tvName: TextView = view.findViewById(R.id.tvThemeName)
        val ivSelected: ImageView = view.findViewById(R.id.ivThemeSelected)
    }
}
