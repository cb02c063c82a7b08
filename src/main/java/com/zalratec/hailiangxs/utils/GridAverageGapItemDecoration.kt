/*
 * Splits each cell's side offsets so that every column gives up the same width, while the gaps
 * between cells and at both edges come out equal.
 */
package com.zalratec.hailiangxs.utils

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Equal gaps (dp) between the cells of a grid: horizontal and vertical gaps between cells, and the
 * same edge margin on both sides.
 */
class GridAverageGapItemDecoration(private val gapH: Float, private val gapV: Float, private val edge: Float) :
    RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val spans = (parent.layoutManager as? GridLayoutManager)?.spanCount ?: 1
        val position = parent.getChildAdapterPosition(view)
        // Views without an adapter position, such as ones being removed, keep their offsets
        // unchanged.
        if (position < 0) return
        val density = view.resources.displayMetrics.density
        val h = gapH * density
        val e = edge * density
        // Assumes each item spans one column.
        val column = position % spans
        // Each cell gives up the same width: (2 edges + gaps) / columns.
        val each = (2 * e + (spans - 1) * h) / spans
        // With 3 columns, an edge of 16 px and a gap of 8 px, each is 16. The lefts are 16, 8 and
        // 0 and the rights are 0, 8 and 16, so neighbouring cells add up to 8.
        val left = e + column * (h - each)
        outRect.left = left.toInt()
        outRect.right = (each - left).toInt()
        // Every row except the first gets the vertical gap above it.
        if (position >= spans) outRect.top = (gapV * density).toInt()
    }
}
