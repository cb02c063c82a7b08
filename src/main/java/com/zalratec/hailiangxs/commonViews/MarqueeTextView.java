/*
 * TextView whose marquee scrolling is switched by a flag instead of real focus: the flag is
 * reported as the focus state and passed to the focus callbacks, so a TextView marquee can run
 * without the view holding focus.
 */
package com.zalratec.hailiangxs.commonViews;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * 支持滚动条文字
 */

public class MarqueeTextView extends AppCompatTextView {

    private boolean marqueeEnabled = false;

    public MarqueeTextView(Context context) {
        super(context);
    }

    public MarqueeTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isMarqueeEnabled() {
        return marqueeEnabled;
    }

    /**
     * 焦点状态跟随是否开启滚动
     *
     * @return 是否开启滚动
     */
    @Override
    public boolean isFocused() {
        return marqueeEnabled;
    }

    /**
     * 忽略传入的焦点状态，改用是否开启滚动
     */
    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(marqueeEnabled, direction, previouslyFocusedRect);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        // Window focus changes are replaced by the flag too, so leaving and returning to the
        // window does not stop a running marquee.
        super.onWindowFocusChanged(marqueeEnabled);
    }

    /**
     * Acts only on a real change: switches ellipsize between MARQUEE and END, then replays a
     * window focus change carrying the new flag so TextView starts or stops the marquee.
     */
    public void setMarqueeEnable(boolean status) {
        if (marqueeEnabled != status) {

            marqueeEnabled = status;

            if (marqueeEnabled) {
                setEllipsize(TextUtils.TruncateAt.MARQUEE);
            } else {
                setEllipsize(TextUtils.TruncateAt.END);
            }

            onWindowFocusChanged(status);
        }
    }
}
