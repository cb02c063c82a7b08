/*
 * Builds a fixed-height title bar entirely in code. The constructor creates a back icon, a centred
 * title, a right-hand word and icon sharing one end-aligned slot, and a hidden bottom divider,
 * then fills them from the layout's title, text and src attributes. A right-hand part with no
 * content is hidden. Clicks go to listeners that can be set at any time, and the setters change
 * single parts after inflation.
 */
package com.zalratec.hailiangxs.commonViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalratec.hailiangxs.R;

/**
 * The title bar of the screens: a back icon on the left, the title (android:title) in the middle and,
 * where the layout gives one, an action on the right (android:text as a word, or android:src as an
 * icon). Clicks on either side go to the listeners set here; a thin line at the bottom on request.
 */
public class TitleView extends RelativeLayout {

    public interface OnClickLeftListener {
        void onClick();
    }

    public interface ClickRightListener {
        void onClick();
    }

    private final ImageView leftView;
    private final TextView titleView;
    private final TextView rightText;
    private final ImageView rightIcon;
    private final View lineView;
    private OnClickLeftListener leftListener;
    private ClickRightListener rightListener;

    public TitleView(Context context) { this(context, null); }

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMinimumHeight(dp(48));
        setBackgroundColor(Color.WHITE);

        leftView = new ImageView(context);
        leftView.setScaleType(ImageView.ScaleType.CENTER);
        leftView.setImageResource(R.drawable.ic_back_black);
        // The back icon fills a 48dp square, the full bar height, with its image centred and
        // unscaled, so the whole square takes the click.
        LayoutParams lp = new LayoutParams(dp(48), dp(48));
        lp.addRule(CENTER_VERTICAL);
        addView(leftView, lp);

        titleView = new TextView(context);
        titleView.setTextColor(Color.parseColor("#333333"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        // A single line, an end ellipsis and a 240dp cap limit how far a long title spreads toward
        // the side views.
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setMaxWidth(dp(240));
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT);
        addView(titleView, lp);

        rightText = new TextView(context);
        rightText.setTextColor(Color.parseColor("#333333"));
        rightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        rightText.setGravity(Gravity.CENTER);
        rightText.setPadding(dp(14), 0, dp(14), 0);
        // The word and the icon both align to the parent's end at the same spot, and the
        // visibility rules below hide whichever one has no content.
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, dp(48));
        lp.addRule(ALIGN_PARENT_END);
        lp.addRule(CENTER_VERTICAL);
        addView(rightText, lp);

        rightIcon = new ImageView(context);
        rightIcon.setScaleType(ImageView.ScaleType.CENTER);
        lp = new LayoutParams(dp(48), dp(48));
        lp.addRule(ALIGN_PARENT_END);
        lp.addRule(CENTER_VERTICAL);
        addView(rightIcon, lp);

        lineView = new View(context);
        lineView.setBackgroundColor(Color.parseColor("#EEEEEE"));
        lineView.setVisibility(GONE);
        // The divider is one pixel high, not one dp, and stays hidden until setShowLine(true).
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        addView(lineView, lp);

        // Attributes are read only after every child exists, because the texts go straight into
        // them. Without an AttributeSet, readText returns null and both texts stay empty.
        titleView.setText(readText(context, attrs, android.R.attr.title));
        rightText.setText(readText(context, attrs, android.R.attr.text));
        rightText.setVisibility(TextUtils.isEmpty(rightText.getText()) ? GONE : VISIBLE);
        int src = 0;
        if (attrs != null) {
            // src is read as a resource id. A result of 0 means the attribute was absent, which
            // leaves the icon without an image and hidden.
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.src});
            src = a.getResourceId(0, 0);
            a.recycle();
        }
        if (src != 0) rightIcon.setImageResource(src);
        rightIcon.setVisibility(src != 0 ? VISIBLE : GONE);

        // Each click reads the listener field at that moment, so a listener set after construction
        // works without re-registering. A click made before any listener is set does nothing.
        leftView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (leftListener != null) leftListener.onClick();
            }
        });
        // One handler serves both right-hand views, so the listener cannot tell the word from the
        // icon.
        OnClickListener right = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightListener != null) rightListener.onClick();
            }
        };
        rightText.setOnClickListener(right);
        rightIcon.setOnClickListener(right);
    }

    /** The bar's own height, also where its parent leaves the height open (the bottom line would take it all). */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(dp(48), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Returns the attribute's text, or null when there is no AttributeSet or the attribute is
     * missing. The TypedArray is recycled before returning.
     */
    private static CharSequence readText(Context context, AttributeSet attrs, int attr) {
        if (attrs == null) return null;
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{attr});
        CharSequence text = a.getText(0);
        a.recycle();
        return text;
    }

    /**
     * The cast truncates: at density 2.75, 48dp is exactly 132px, while 14dp gives 38.5 and
     * becomes 38.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setOnClickLeftListener(OnClickLeftListener listener) {
        this.leftListener = listener;
    }

    public void setOnClickRightListener(ClickRightListener listener) {
        this.rightListener = listener;
    }

    /**
     * Setting an icon also makes it visible, which undoes an earlier setLeftVisiable(GONE).
     */
    public void setLeftSrc(int resId) {
        leftView.setImageResource(resId);
        leftView.setVisibility(VISIBLE);
    }

    public void setLeftVisiable(int visibility) {
        leftView.setVisibility(visibility);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Returns the title TextView itself, so callers can restyle it beyond what setTitle does.
     */
    public TextView getContentView() {
        return titleView;
    }

    public void setShowLine(boolean show) {
        lineView.setVisibility(show ? VISIBLE : GONE);
    }

    /** Shows or hides the right-hand action (word or icon, whichever the layout gave). */
    public void setRightLayoutVisibility(boolean visible) {
        // A part shows only if it has content, so an empty slot never appears. If the layout gave
        // both a word and an icon, both come back.
        rightText.setVisibility(visible && !TextUtils.isEmpty(rightText.getText()) ? VISIBLE : GONE);
        rightIcon.setVisibility(visible && rightIcon.getDrawable() != null ? VISIBLE : GONE);
    }
}
