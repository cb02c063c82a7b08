package com.zalratec.hailiangxs.page.search.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A FlowLayout whose tags come from a FlowLayoutAdapter: setting the adapter replaces the children
 * with one TagView per item, each wrapping the view the adapter made for it.
 */
public class TagFlowLayout extends FlowLayout {
    private FlowLayoutAdapter adapter;

    public TagFlowLayout(Context context) { this(context, null); }

    public TagFlowLayout(Context context, AttributeSet attrs) { super(context, attrs); }

    public FlowLayoutAdapter getAdapter() {
        return adapter;
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(FlowLayoutAdapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        if (adapter == null) return;
        for (int i = 0; i < adapter.getCount(); i++) {
            View tag = adapter.getView(this, i, adapter.getItem(i));
            TagView tagView = new TagView(getContext());
            ViewGroup.LayoutParams lp = tag.getLayoutParams();
            MarginLayoutParams params = lp instanceof MarginLayoutParams
                ? new MarginLayoutParams((MarginLayoutParams)lp)
                : new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            tag.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            tagView.addView(tag);
            addView(tagView, params);
        }
    }
}
