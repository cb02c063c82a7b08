/*
 * Shows each font's state, worked out on every bind from FontManager and the in-memory progress
 * map. The checks run in priority order: in use, on the device, downloading, otherwise
 * downloadable. setProgress feeds download progress in from outside and refreshes every row. A tap
 * either makes an available font the reading font through AppCache or starts DownloadFontService
 * for it. A font on the device outranks any progress still held for it.
 */
package com.zalratec.hailiangxs.page.fontsettings

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.bean.FontData
import com.zalratec.hailiangxs.config.AppCache
import com.zalratec.hailiangxs.config.FontManager
import com.zalratec.hailiangxs.service.DownloadFontService
import com.zalratec.hailiangxs.utils.ToastUtils

/**
 * The font list: a font in use shows "使用中", a font on this device "使用" (a tap makes it the
 * reading font), one downloading its percent, any other "下载" (a tap queues its download).
 */
class FontAdapter(private val act: Activity) : RecyclerView.Adapter<FontAdapter.VH>() {

    private val fonts = mutableListOf<FontData>()
    /**
     * Keyed by FontData.type, nullable so a font with a null type can still be tracked; entries
     * leave only through a negative percent, and a finished download is hidden by the availability
     * check that outranks it.
     */
    private val progress = mutableMapOf<String?, Int>()

    fun setData(list: List<FontData>) {
        fonts.clear()
        fonts.addAll(list)
        notifyDataSetChanged()
    }

    /** A download's percent, which the font's row shows until the font is there; -1, a failed download, shows 下载 again. */
    fun setProgress(type: String?, percent: Int) {
        // Example: setProgress(t, 40) shows "40%" in t's row; setProgress(t, -1) removes the
        // entry, so the row falls back to 下载.
        if (percent < 0) progress.remove(type) else progress[type] = percent
        notifyDataSetChanged()
    }

    override fun getItemCount() = fonts.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        VH(LayoutInflater.from(act).inflate(R.layout.item_font, parent, false))

    override fun onBindViewHolder(holder: VH, position: Int) {
        val font = fonts[position]
        holder.tvName.text = font.name
        holder.tvState.text = when {
            FontManager.isCurrentFont(font.type) -> "使用中"
            FontManager.isFontAvailable(font.type) -> "使用"
            // Reached only when the font is neither current nor on the device.
            progress.containsKey(font.type) -> "${progress[font.type]}%"
            else -> "下载"
        }
        holder.itemView.setOnClickListener {
            if (FontManager.isCurrentFont(font.type)) return@setOnClickListener
            if (FontManager.isFontAvailable(font.type)) {
                AppCache.setReadFont(font.type)
                // All rows are refreshed, so the old font's row changes from 使用中 to 使用.
                notifyDataSetChanged()
            } else {
                DownloadFontService.start(act, font)
                ToastUtils.showShort("开始下载" + font.name)
            }
        }
    }

    class VH(view: View) : RecyclerView.ViewHolder(view) {
        val tvName: TextView = view.findViewById(R.id.tvFontName)
        val tvState: TextView = view.findViewById(R.id.tvFontState)
    }
}
