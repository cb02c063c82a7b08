/*
 * Arranges children from left to right and wraps to a new row whenever the next child, margins
 * included, would overflow the width inside the padding. onMeasure runs that wrapping to find the
 * widest row and the sum of the row heights. onLayout repeats the wrapping on the measured sizes,
 * stores the rows in the line lists, and then places each row according to gravity. Gravity comes
 * from the TagFlowLayout attributes and is mirrored for right-to-left locales. Children must carry
 * MarginLayoutParams, which the generateLayoutParams overrides supply.
 */
package com.zalratec.hailiangxs.page.search.flowlayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.text.TextUtilsCompat;
import androidx.core.view.ViewCompat;

import com.zalratec.hailiangxs.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class FlowLayout extends ViewGroup {
    public FlowLayout(Context context) { this(context, null); }

    public FlowLayout(Context context, AttributeSet attrs) { this(context, attrs, 0); }

    /**
     * 保存所有子View（也就是Tag）的集合，按行分组.
     */
    protected List<List<View>> lines = new ArrayList<List<View>>();
    /**
     * 保存每一行高度的集合.
     */
    protected List<Integer> lineHeights = new ArrayList<Integer>();

    /**
     * 保存每一行宽度的集合.
     */
    protected List<Integer> lineWidths = new ArrayList<Integer>();
    /**
     * 当前行views的集合
     */
    private List<View> currentLine = new ArrayList<View>();

    /**
     * FlowLayout中元素排列规则
     */
    private int gravity;

    /**
     * Reads gravity at index 1 of the TagFlowLayout styleable, falling back to GRAVITY_DEFAULT
     * when the attribute is absent.
     */
    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 获取gravity属性
        TypedArray a =
            context.obtainStyledAttributes(attrs, R.styleable.TagFlowLayout);
        gravity = a.getInt(1, GRAVITY_DEFAULT);
        switch (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault())) {
        case ViewCompat.LAYOUT_DIRECTION_RTL:
            // 从右到左的语言中左右对齐方式互换
            gravity = (gravity == GRAVITY_DEFAULT ? GRAVITY_END : GRAVITY_DEFAULT);
            break;
        case ViewCompat.LAYOUT_DIRECTION_LTR:
            break;
        }
        a.recycle();
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Both factories return MarginLayoutParams because measuring and layout cast every child's
        // params to that type to read its margins.
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * 与当前ViewGroup对应的LayoutParams
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    /**
     * Rebuilds the three line lists from scratch on every pass; lines, lineHeights and lineWidths
     * stay parallel, so entry i of each describes row i.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // 清空
        lines.clear();
        lineHeights.clear();
        lineWidths.clear();
        currentLine.clear();

        int width = getWidth();

        int lineWidth = 0;
        int lineHeight = 0;

        int cCount = getChildCount();

        // 遍历每个子元素
        for (int i = 0; i < cCount; i++) {
            // Wrap example: a width of 300 with padding 10 on each side leaves 280, and a row
            // already 200 wide cannot take a child 90 wide with no margins, since 290 > 280, so
            // the row is stored and the child starts the next one.
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE)
                continue;
            // 得到LayoutParams
            MarginLayoutParams lp = (MarginLayoutParams)child.getLayoutParams();
            // 子View占据的宽度
            int childWidth = child.getMeasuredWidth();
            // 子View占据的高度
            int childHeight = child.getMeasuredHeight();
            // 换行
            if (childWidth + lineWidth + lp.leftMargin + lp.rightMargin > width - getPaddingLeft()
                - getPaddingRight()) {

                // 记录LineHeight
                lineHeights.add(lineHeight);
                // 记录当前行的Views
                lines.add(currentLine);
                // 记录当前行的width
                lineWidths.add(lineWidth);

                // 重置lineHeight
                lineHeight = childHeight + lp.topMargin + lp.bottomMargin;
                // When the first visible child is already too wide, the break still happens here,
                // so an empty row of height 0 is recorded before that child's row.
                lineWidth = 0;
                // 重置views
                currentLine = new ArrayList<View>();
            }
            lineWidth += childWidth + lp.leftMargin + lp.rightMargin;
            // lineHeight tracks the tallest child in the row, vertical margins included, while
            // lineWidth sums each child's full horizontal footprint.
            lineHeight = Math.max(lineHeight, childHeight + lp.topMargin + lp.bottomMargin);
            currentLine.add(child);
        }
        // 处理最后一行
        lineHeights.add(lineHeight);
        // The last row never meets the wrap test, so it is stored here; with no visible children
        // this adds a single empty row.
        lineWidths.add(lineWidth);
        lines.add(currentLine);

        // 设置子View的位置
        int left = getPaddingLeft();
        int top = getPaddingTop();

        int lineNum = lines.size();
        for (int i = 0; i < lineNum; i++) {
            // 每一行
            currentLine = lines.get(i);
            lineHeight = lineHeights.get(i);
            lineWidth = lineWidths.get(i);

            // Each row gets its own starting x from its own width, so rows of different lengths
            // are aligned independently.
            switch (this.gravity) {
            case GRAVITY_DEFAULT:
                left = getPaddingLeft();
                break;
            case GRAVITY_CENTER:
                // Example: a width of 300, a row 200 wide and a left padding of 10 give left = 50
                // + 10 = 60.
                left = (width - lineWidth) / 2 + getPaddingLeft();
                break;
            case GRAVITY_END:
                // Example: a width of 300, a row 200 wide and paddings of 10 on each side give
                // left = 80, so the row spans 80 to 280.
                left = width - lineWidth - getPaddingLeft() - getPaddingRight();
                // 放置子View前转置当前行
                Collections.reverse(currentLine);
                break;
            }

            for (int j = 0; j < currentLine.size(); j++) {
                View child = currentLine.get(j);
                if (child.getVisibility() == View.GONE)
                    continue;
                MarginLayoutParams lp = (MarginLayoutParams)child.getLayoutParams();

                // Each child is offset by its own left and top margins and sized by its measured
                // size, and the cursor then advances by its full width including margins.
                int lc = left + lp.leftMargin;
                int tc = top + lp.topMargin;
                int rc = lc + child.getMeasuredWidth();
                int bc = tc + child.getMeasuredHeight();
                // 进行子View的放置
                child.layout(lc, tc, rc, bc);

                left += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            }
            // Rows stack with no gap, each as tall as its tallest child plus that child's margins.
            top += lineHeight;
        }
    }

    /**
     * Measures each visible child against this view's own specs and runs the same wrap test
     * against the spec width, giving the widest row as the width and the sum of the row heights as
     * the height.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        // 计算出所有的childView的宽和高
        int width = 0;
        int height = 0;
        // 记录每一行的宽度
        int lineWidth = 0;
        int lineHeight = 0;

        int cCount = getChildCount();

        // 遍历每个子元素
        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);

            // 隐藏标签不占地方
            if (child.getVisibility() == View.GONE) {
                // If the final child is GONE, the end-of-loop step below never runs for it, so the
                // pending row is closed here instead.
                if (i == cCount - 1) {
                    width = Math.max(lineWidth, width);
                    height += lineHeight;
                }
                continue;
            }
            // 测量子View
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            MarginLayoutParams lp = (MarginLayoutParams)child.getLayoutParams();
            // 子View的宽
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            // 子View的高
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;

            // 判断是否换行
            if (lineWidth + childWidth > sizeWidth - getPaddingLeft() - getPaddingRight()) {
                // 对比得到目前最大的宽度
                width = Math.max(width, lineWidth);
                // 重置line width
                lineWidth = childWidth;

                // 记录行高
                height += lineHeight;
                // The overflowing child starts the new row, so its own size becomes the row's
                // starting width and height.
                lineHeight = childHeight;
            } else {
                lineWidth += childWidth;
                lineHeight = Math.max(lineHeight, childHeight);
            }

            // 处理最后一行
            if (i == cCount - 1) {
                // Closes the last row; with no children at all, width and height stay 0 and only
                // the padding is reported.
                width = Math.max(lineWidth, width);
                height += lineHeight;
            }
        }

        // An EXACTLY spec sets the size outright; any other mode reports the content size plus
        // padding.
        width =
            (modeWidth == MeasureSpec.EXACTLY ? sizeWidth : (width + getPaddingLeft()
                + getPaddingRight()));
        height =
            (modeHeight == MeasureSpec.EXACTLY ? sizeHeight : (height + getPaddingTop()
                + getPaddingBottom()));
        setMeasuredDimension(width, height);
    }

    private static final int GRAVITY_DEFAULT = -1;
    private static final int GRAVITY_CENTER = 0;
    private static final int GRAVITY_END = 1;
    private static final String TAG = "FlowLayout";

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        // Converts params from any other type into MarginLayoutParams, so the casts in measuring
        // and layout still hold.
        return new MarginLayoutParams(p);
    }
}
