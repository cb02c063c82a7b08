/*
 * Inflates a bottom caption layout into this FrameLayout and, when created from XML, fills its
 * title TextView from the CateTitleView styleable. All constructors chain to the three-argument
 * one, which runs initView after the superclass setup.
 */
package com.zalratec.hailiangxs.commonViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zalratec.hailiangxs.R;

public class CateBottomView extends FrameLayout {

    private TextView titleView;

    public CateBottomView(Context context) {
        this(context, null);
    }

    private void initView(Context context, @Nullable AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_cate_bottom, this, true);

        titleView = (TextView) findViewById(R.id.tv_cate_title);

        if (attrs != null) {
            // Attributes are read against the CateTitleView styleable with index 1 as the title;
            // the TypedArray is recycled afterwards so later callers can reuse it.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CateTitleView);

            // 标题文字
            if (typedArray.hasValue(1)) {
                String title = typedArray.getString(1);
                titleView.setText(title);
            }
            typedArray.recycle();
        }
    }

    public CateBottomView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CateBottomView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }
}
