/*
 * Adds a touch listener to a RecyclerView that takes over gestures starting in a strip along its
 * right edge and maps the finger's height to a list position. The dragging flag is decided only on
 * ACTION_DOWN, and it keeps the listener intercepting for the rest of that gesture. Once the
 * listener intercepts, RecyclerView sends the following events to onTouchEvent, which scrolls on
 * every one of them.
 */
package com.zalratec.hailiangxs.utils

import android.annotation.SuppressLint
import android.view.MotionEvent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Fast scrolling for long lists (catalogs): a touch along the right edge jumps to the matching
 * share of the list.
 */
object RvFastScroller {
    private const val EDGE_DP = 32

    @JvmStatic
    @SuppressLint("ClickableViewAccessibility")
    fun attach(rv: RecyclerView?) {
        // A null view is ignored, so callers can pass a view that may be absent.
        rv ?: return
        rv.isVerticalScrollBarEnabled = true
        rv.addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
            private var dragging = false

            override fun onInterceptTouchEvent(view: RecyclerView, e: MotionEvent): Boolean {
                if (e.actionMasked == MotionEvent.ACTION_DOWN) {
                    // The strip is EDGE_DP dp wide. At density 3 on a 1080 px wide view, a touch
                    // that lands at x 984 or more starts a drag.
                    dragging = e.x >= view.width - EDGE_DP * view.resources.displayMetrics.density
                }
                return dragging
            }

            override fun onTouchEvent(view: RecyclerView, e: MotionEvent) {
                val count = view.adapter?.itemCount ?: 0
                if (count == 0 || view.height == 0) return
                // Example: y 600 on a 1200 px view with 50 items gives position 25. A y value at
                // or below the bottom edge gives 50, which is clamped to 49.
                val position = ((e.y / view.height) * count).toInt().coerceIn(0, count - 1)
                (view.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(position, 0)
                    ?: view.scrollToPosition(position)
                // The flag is cleared after the final scroll, so the next gesture is judged again
                // on its own down event.
                if (e.actionMasked == MotionEvent.ACTION_UP || e.actionMasked == MotionEvent.ACTION_CANCEL) dragging = false
            }
        })
    }
}
