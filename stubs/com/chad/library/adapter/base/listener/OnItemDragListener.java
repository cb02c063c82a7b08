// Stand-in for BRVAH 2.x (com.chad.library.adapter.base.listener.OnItemDragListener), which is not served here:
// told by BaseItemDraggableAdapter when a drag starts, moves an item and ends (positions in the data list).
package com.chad.library.adapter.base.listener;

import androidx.recyclerview.widget.RecyclerView;

public interface OnItemDragListener {
    void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos);

    void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to);

    void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos);
}
