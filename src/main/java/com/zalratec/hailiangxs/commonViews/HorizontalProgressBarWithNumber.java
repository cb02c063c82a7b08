/*
 * ProgressBar that draws itself as a rounded track with a filled reached part and a small label
 * bubble showing the progress value followed by "%" at the fill's end. initAttributes sets
 * colours, text size and bar height and then replaces the padding with values derived from the bar
 * height; onMeasure fixes maxBarWidth, which onDraw uses to lay out the track and bubble.
 */
package com.zalratec.hailiangxs.commonViews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

import com.zalratec.hailiangxs.R;

public class HorizontalProgressBarWithNumber extends ProgressBar {

    private static final int DEFAULT_TEXT_SIZE_SP = 12;
    private static final int DEFAULT_BAR_HEIGHT_DP = 7;
    protected Paint paint = new Paint();
    protected int textColor = 0;
    protected int textSize = spToPx(DEFAULT_TEXT_SIZE_SP);
    protected int barHeight = dpToPx(DEFAULT_BAR_HEIGHT_DP);
    protected int reachedColor = 0;
    protected int unreachedColor = 0;
    protected int textBackgroundColor = 0;
    protected static final int DEFAULT_OFFSET = 0;
    protected int maxBarWidth;
    protected boolean showText = true;
    protected boolean useFallbackColor = true;


    public HorizontalProgressBarWithNumber(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public HorizontalProgressBarWithNumber(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs);
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        paint.setAntiAlias(true);
    }

    private void initAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.HorizontalProgressBarWithNumber);

        textColor = typedArray.getColor(3, getResources().getColor(R.color.red));
        textSize = (int) typedArray.getDimension(4, textSize);
        // Text background and reached colours default to the text colour, so one attribute can
        // tint the whole bar.
        textBackgroundColor = typedArray.getColor(0, textColor);

        reachedColor = typedArray.getColor(2, textColor);
        unreachedColor = typedArray.getColor(6, getResources().getColor(R.color._FFDCC3));
        barHeight = (int) typedArray.getDimension(1, barHeight);

        // Any non-zero value hides the label text; the bubble is still drawn.
        int textVisible = typedArray.getInt(5, 0);
        if (textVisible != 0) {
            showText = false;
        }
        typedArray.recycle();

        // Padding always follows bar height, replacing any XML padding: e.g. a 21 px bar at 1 dp =
        // 3 px gives 16 px left and right and 9 px top and bottom (6.3 + 3, truncated).
        setPadding((int)(barHeight * 0.8), (int)(barHeight * 0.3 + dpToPx(1)), (int)(barHeight * 0.8), (int)(barHeight * 0.3+ dpToPx(1)));
    }

    private int measureHeight(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        int result = size;
        // For non-exact heights, asks for the padding plus the taller of the bar and the text
        // line, capped by the parent's limit under AT_MOST.
        if (mode != MeasureSpec.EXACTLY) {
            int desiredHeight = (int) (getPaddingTop() + getPaddingBottom() + Math.max(barHeight, Math.abs((paint.descent() - paint.ascent()))));
            if (mode == MeasureSpec.AT_MOST) {
                result = Math.min(desiredHeight, size);
            } else {
                result = desiredHeight;
            }
        }
        return result;
    }

    protected int spToPx(int sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected synchronized void onDraw(Canvas canvas) {
        canvas.save();
        canvas.translate(getPaddingLeft(), getHeight() / 2);
        float len = (getProgress() * 1.0f) / getMax();
        // Reached length in pixels, e.g. progress 40 of max 100 over a 500 px bar gives 200; the
        // label reads progress + "%", so it shows a percentage only when max is 100.
        float radians = (int) (maxBarWidth * len);
        String progressStr = getProgress() + "%";
        float progressStrWidth = paint.measureText(progressStr);
        float space = (paint.descent() + paint.ascent()) / 2;
        // This local barHeight includes vertical padding and only sets offSetHight; the field
        // this.barHeight, the bare bar, sets the bottom edges.
        int barHeight = this.barHeight + getPaddingBottom() + getPaddingTop();
        float offSetHight = barHeight / 2;
        paint.setColor(unreachedColor);
        canvas.drawRoundRect(new RectF(radians,0 - getPaddingTop() - getPaddingBottom(),maxBarWidth + getPaddingRight() - offSetHight,this.barHeight- getPaddingBottom()),25,25,paint);
        // The reached fill appears only once it is at least as wide as the label, so small
        // progress shows just the track and bubble.
        if (radians >= progressStrWidth) {
            paint.setColor(reachedColor);
            canvas.drawRoundRect(new RectF(0,0 - getPaddingTop() - getPaddingBottom(),radians,this.barHeight- getPaddingBottom()),25,25,paint);
        }
        float halfTextWidth = progressStrWidth / 2;
        // Bubble spans the label plus 12 px each side, centred on the fill end and shifted to stay
        // inside the bar: with label width 40 and a fill of 10, the left edge -22 becomes 0 and
        // the right edge 64.
        float bgLcorner = radians - halfTextWidth - 12;
        float bgRcorner = radians + halfTextWidth + 12;
        float bgYcorner = 0 - getPaddingTop() - getPaddingBottom() - 6f;
        float bgHcorner = this.barHeight - getPaddingBottom() + 6f;
        if (bgLcorner < 0) {
            bgLcorner = 0;
            bgRcorner = 24 + (progressStrWidth + bgLcorner);
        } else if (bgRcorner > maxBarWidth) {
            bgLcorner = maxBarWidth - (progressStrWidth + 24);
            bgRcorner = maxBarWidth;
        }
        float linesubjectTL = bgLcorner + 1.f;
        float linesubjectTR = bgRcorner - 1.f;
        float linesubjectTY = bgYcorner + 1.f;
        float linesubjectTH = bgHcorner - 1.f;
        paint.setColor(textBackgroundColor);
        canvas.drawRoundRect(new RectF(bgLcorner,bgYcorner,bgRcorner,bgHcorner),25,25,paint);
        // A white rectangle 1 px inside the bubble leaves only a thin textBackgroundColor outline.
        paint.setColor(getResources().getColor(R.color.white));
        canvas.drawRoundRect(new RectF(linesubjectTL,linesubjectTY, linesubjectTR,linesubjectTH),25,25,paint);
        if (showText) {
            paint.setColor(textColor);
            // Starts after the 12 px margin; -space puts the text's vertical middle on the centre
            // line, moved 2 px up.
            canvas.drawText(progressStr, bgLcorner + 12, -space - 2, paint);
        }
        canvas.restore();
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is always the parent's spec size; maxBarWidth is derived here, so it stays 0 until
        // the first measure pass.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), measureHeight(heightMeasureSpec));
        maxBarWidth = getMeasuredWidth() - getPaddingRight() - getPaddingLeft();
    }

    protected int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
