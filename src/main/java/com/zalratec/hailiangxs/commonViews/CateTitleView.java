/*
 * Section heading view: a FrameLayout holding a title TextView and a small leader view whose
 * background colour can be changed. The XML constructors read the title and leader colour from the
 * CateTitleView styleable during initView, and the public setters change the same child views
 * afterwards.
 */
package com.zalratec.hailiangxs.commonViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.zalratec.hailiangxs.R;

/**
 * 分类页面标题
 */
public class CateTitleView extends FrameLayout {

    private TextView titleView;
    private View leaderView;

    public CateTitleView(Context context) {
        this(context, null);
    }

    /**
     * Casts the leader's background to GradientDrawable, so the leader in view_cate_title must
     * have a shape drawable background or this throws ClassCastException.
     */
    public void setLeaderColor(int leaderColor) {
        ((GradientDrawable) leaderView.getBackground()).setColor(leaderColor);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setTitleColor(int titleColor) {
        titleView.setTextColor(titleColor);
    }

    private void initView(Context context, @Nullable AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_cate_title, this, true);

        titleView = (TextView) findViewById(R.id.tv_cate_title);
        leaderView = findViewById(R.id.view_leader);

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CateTitleView);
            // 设置标题
            if (typedArray.hasValue(1)) {
                String title = typedArray.getString(1);
                titleView.setText(title);
            }
            // 设置leader背景
            if (typedArray.hasValue(0)) {
                // Only applied when the attribute is present; otherwise the leader keeps the
                // colour from the inflated layout.
                int leaderColor = typedArray.getColor(0,
                        ResourcesCompat.getColor(getResources(), R.color.colorPrimary,
                                getContext().getTheme()));
                setLeaderColor(leaderColor);
            }
            typedArray.recycle();
        }
    }

    public CateTitleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CateTitleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }
}
