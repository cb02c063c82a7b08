/*
 * Wraps a single tag child in a FrameLayout and keeps a checked flag that it publishes through the
 * drawable state as state_checked, so state-list drawables on this view can show selection.
 */
package com.zalratec.hailiangxs.page.search.flowlayout;

import android.content.Context;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;

public class TagView extends FrameLayout implements Checkable {
    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};

    public TagView(Context context) { super(context); }

    public View getTagView() { return getChildAt(0); }

    private boolean checked;

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Asks for one extra slot so that mergeDrawableStates has room to append state_checked.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    @Override
    public void setChecked(boolean b) {
        // Refreshes the drawable state only when the flag actually changes, and toggle goes
        // through here too.
        if (checked != b) {
            checked = b;
            refreshDrawableState();
        }
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }
}
