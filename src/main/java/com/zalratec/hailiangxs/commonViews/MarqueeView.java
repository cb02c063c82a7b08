/*
 * Notice line built on ViewFlipper. setData replaces all children with one TextView per line and
 * flips between them every three seconds, each new line sliding in from below while the old one
 * leaves above. Show reports come from two places: setData reports the first line at once, and the
 * start of the in-animation reports each later line, so every line is reported as it appears. A
 * click carries the index captured when its line was added.
 */
package com.zalratec.hailiangxs.commonViews;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.List;

/**
 * A one-line notice board: shows the given lines one at a time, rolling each up in turn. A tap
 * reports the line's index and view; each line reports its index when it comes into view.
 */
public class MarqueeView extends ViewFlipper {

    public interface OnItemClickListener {
        void onItemClick(int position, TextView textView);
    }

    public interface OnItemShowListener {
        void onItemShow(int i);
    }

    private OnItemClickListener clickListener;
    private OnItemShowListener showListener;

    public MarqueeView(Context context) { this(context, null); }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The interval is in milliseconds: 3000 means a new line every three seconds.
        setFlipInterval(3000);
        setInAnimation(UpView.slide(1f, 0f));
        setOutAnimation(UpView.slide(0f, -1f));
        // One shared in-animation serves every flip, so this listener fires for each incoming
        // line. By then getDisplayedChild already points at the new line.
        getInAnimation().setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                reportShow();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    public void setData(List<String> lines) {
        // Stopping first keeps the old flipping from running over the new children.
        stopFlipping();
        removeAllViews();
        // A null list clears the board and leaves it stopped; an empty list ends the same way,
        // with no children.
        if (lines == null) return;
        for (int i = 0; i < lines.size(); i++) {
            final TextView tv = new TextView(getContext());
            tv.setText(lines.get(i));
            tv.setSingleLine();
            tv.setEllipsize(TextUtils.TruncateAt.END);
            tv.setGravity(Gravity.CENTER_VERTICAL);
            tv.setTextColor(Color.parseColor("#666666"));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            // Copied into a final local so that each click listener keeps its own index.
            final int position = i;
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) clickListener.onItemClick(position, tv);
                }
            });
            addView(tv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // The first line appears without an in-animation, so it is reported here. With no
        // children, reportShow does nothing.
        reportShow();
        // A single line never flips, so it is reported only once.
        if (lines.size() > 1) startFlipping();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    public void setOnItemShowListener(OnItemShowListener listener) {
        this.showListener = listener;
        // Reports the line already on show, so a listener set after setData still hears about it.
        // A listener set before setData hears nothing here, because there are no children yet.
        reportShow();
    }

    private void reportShow() {
        // The getChildCount check skips an empty board, where there is no displayed line to
        // report.
        if (showListener != null && getChildCount() > 0) showListener.onItemShow(getDisplayedChild());
    }
}
