package com.zalratec.hailiangxs.page.settings;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One row of a settings list: an optional icon, the label (android:text, or android:title), a
 * description on the right (desc) and an arrow.
 */
public class SettingsItemView extends LinearLayout {
    private final ImageView iconView;
    private final TextView labelView;
    private final TextView descView;
    private final TextView arrowView;

    public SettingsItemView(Context context) { this(context, null); }

    public SettingsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(dp(16), 0, dp(16), 0);
        if (getBackground() == null) setBackgroundColor(Color.WHITE);

        iconView = new ImageView(context);
        iconView.setVisibility(GONE);
        LayoutParams lp = new LayoutParams(dp(24), dp(24));
        lp.setMarginEnd(dp(10));
        addView(iconView, lp);

        labelView = new TextView(context);
        labelView.setTextColor(Color.parseColor("#333333"));
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        addView(labelView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        descView = new TextView(context);
        descView.setTextColor(Color.parseColor("#999999"));
        descView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        descView.setSingleLine();
        descView.setEllipsize(TextUtils.TruncateAt.END);
        addView(descView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        arrowView = new TextView(context);
        arrowView.setText(">");
        arrowView.setTextColor(Color.parseColor("#BBBBBB"));
        arrowView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.setMarginStart(dp(8));
        addView(arrowView, lp);

        CharSequence label = read(context, attrs, android.R.attr.text);
        if (TextUtils.isEmpty(label)) label = read(context, attrs, android.R.attr.title);
        labelView.setText(label);
    }

    private static CharSequence read(Context context, AttributeSet attrs, int attr) {
        if (attrs == null) return null;
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{attr});
        CharSequence text = a.getText(0);
        a.recycle();
        return text;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setIcon(int resId) {
        iconView.setImageResource(resId);
        iconView.setVisibility(VISIBLE);
    }

    public String getDesc() {
        return descView.getText().toString();
    }

    public void setDesc(String desc) {
        descView.setText(desc);
    }

    public void setRightVisiablity(int visibility) {
        arrowView.setVisibility(visibility);
    }
}
