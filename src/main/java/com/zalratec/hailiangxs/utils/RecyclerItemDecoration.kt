/*
 * Adds a fixed dp gap before every item except the first, so the gap falls only between items and
 * never before the list starts.
 */
package com.zalratec.hailiangxs.utils

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A gap (dp) between items; horizontal lists get it on the left, vertical lists on top. */
class RecyclerItemDecoration(private val gap: Int, private val horizontal: Boolean) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Position 0 gets no offset, and neither does RecyclerView.NO_POSITION (-1), which is
        // returned for a view not bound to a position.
        if (parent.getChildAdapterPosition(view) <= 0) return
        // Example: a gap of 8 at density 2.75 gives 22 px, and toInt truncates any fraction.
        val px = (gap * view.resources.displayMetrics.density).toInt()
        if (horizontal) outRect.left = px else outRect.top = px
    }
}
