/*
 * Lists the page flip modes and puts a check beside the one AppCache stores. The check is read
 * from AppCache on every bind. When a tap stores a new mode, a full notifyDataSetChanged moves the
 * check, and then RecreateReadActivity goes out on EventBus for a reader to rebuild. setData
 * replaces the whole list.
 */
package com.zalratec.hailiangxs.page.fontsettings

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.bean.FIlpModeBean
import com.zalratec.hailiangxs.bean.support.RecreateReadActivity
import com.zalratec.hailiangxs.config.AppCache
import org.greenrobot.eventbus.EventBus

/**
 * The flip-mode list: the stored mode is checked; a tap stores the chosen mode and asks an open
 * reader to rebuild its page view (RecreateReadActivity).
 */
class FilpModeAdapter(private val act: Activity) : RecyclerView.Adapter<FilpModeAdapter.VH>() {

    /**
     * The adapter keeps its own copy, so later changes to the caller's list reach the rows only
     * through another setData.
     */
    private val modes = mutableListOf<FIlpModeBean>()

    fun setData(list: List<FIlpModeBean>) {
        modes.clear()
        modes.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount() = modes.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        VH(LayoutInflater.from(act).inflate(R.layout.item_flip_mode, parent, false))

    override fun onBindViewHolder(holder: VH, position: Int) {
        val mode = modes[position]
        holder.tvName.text = mode.name
        holder.ivCheck.visibility = if (AppCache.getFlipStyle() == mode.mode) View.VISIBLE else View.INVISIBLE
        holder.itemView.setOnClickListener {
            // Tapping the current mode does nothing: nothing is written or refreshed, and no
            // rebuild event is posted.
            if (AppCache.getFlipStyle() == mode.mode) return@setOnClickListener
            AppCache.setFlipStyle(mode.mode)
            notifyDataSetChanged()
            // Posted only after the new mode is stored, so a reader that rebuilds on this event
            // reads the new mode.
            EventBus.getDefault().post(RecreateReadActivity())
        }
    }

    class VH(view: View) : RecyclerView.ViewHolder(view) {
        val tvName: TextView = view.findViewById(R.id.tvFlipName)
        val ivCheck: ImageView = view.findViewById(R.id.ivFlipCheck)
    }
}
