/*
 * Bottom sheet dialog built from a layout id and a list of view ids. onCreate inflates the layout,
 * places the window at the bottom at full width, and makes the dialog itself the click listener of
 * each listed view. Clicks go to one OnBottomMenuItemClickListener, which decides whether to
 * dismiss. Because the listener is read at click time, it may be set before or after show.
 */
package com.zalratec.hailiangxs.commonViews;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zalratec.hailiangxs.R;

/**
 * A menu that slides up from the bottom: the given layout, full width; a click on any of the given
 * ids goes to the listener with the dialog and the view.
 */
public class BottomDialog extends Dialog implements View.OnClickListener {

    public interface OnBottomMenuItemClickListener {
        void onBottomMenuItemClick(BottomDialog dialog, View view);
    }

    private final int layoutResId;
    private final int[] clickIds;
    private OnBottomMenuItemClickListener listener;

    public BottomDialog(Context context, int layoutResId, int[] clickIds) {
        super(context);
        this.layoutResId = layoutResId;
        this.clickIds = clickIds;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, or Android throws; it also runs before super.onCreate
        // here.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(layoutResId);
        Window window = getWindow();
        if (window != null) {
            // A transparent background lets the layout's own shape show instead of the default
            // dialog frame.
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.bottom_menu_animation);
            // MATCH_PARENT stretches the sheet across the screen, and its height follows the
            // content.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        setCanceledOnTouchOutside(true);
        for (int id : clickIds) {
            View view = findViewById(id);
            // Ids not found in the layout are skipped, so a missing id causes no crash.
            if (view != null) view.setOnClickListener(this);
        }
    }

    public void setOnBottomMenuItemClickListener(OnBottomMenuItemClickListener listener) {
        this.listener = listener;
    }

    public void setListener(OnBottomMenuItemClickListener listener) {
        // Same as setOnBottomMenuItemClickListener; either one replaces the single listener.
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // With no listener, a click does nothing and the dialog stays open.
        if (listener != null) listener.onBottomMenuItemClick(this, view);
    }
}
