/*
 * Makes ViewFlipper into a vertical ticker. Every three seconds the current page slides out upward
 * as the next slides in from below. setViews replaces all pages and restarts the cycle only when
 * there are at least two.
 */
package com.zalratec.hailiangxs.commonViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

import java.util.List;

/**
 * Shows one of its views at a time and every few seconds rolls the next one up into place.
 */
public class UpView extends ViewFlipper {
    private static final int INTERVAL = 3000;
    private static final int DURATION = 500;

    public UpView(Context context) { this(context, null); }

    public UpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(INTERVAL);
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    /**
     * Offsets are fractions of the view's own height, so 1 is one height below and -1 one height
     * above. The two animations therefore move together over 500 ms.
     */
    static Animation slide(float fromY, float toY) {
        TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        anim.setDuration(DURATION);
        return anim;
    }

    public void setViews(List<View> views) {
        // Stopping first means a list of one view, or null, leaves the flipper still, because
        // flipping restarts only for two or more views.
        stopFlipping();
        removeAllViews();
        if (views == null) return;
        for (View view : views) {
            // A view can have only one parent, so each view is detached from its earlier parent
            // before being added. This also lets the same views be passed in again.
            if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (views.size() > 1) startFlipping();
    }
}
