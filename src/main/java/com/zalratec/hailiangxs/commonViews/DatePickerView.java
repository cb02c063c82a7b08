/*
 * Vertical wheel picker drawn by hand: the selected string is painted at the centre and its
 * neighbours above and below grow smaller and fainter with distance. Dragging changes scrollOffset
 * and, each time it passes half an item spacing, moves the selection by one; on release a Timer
 * task posts to scrollHandler every 10 ms, which eases the offset back to zero and then reports
 * the selection to the listener. In loop mode the list itself is rotated so the selection index
 * stays put; otherwise selectedIndex moves.
 */
package com.zalratec.hailiangxs.commonViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.zalratec.hailiangxs.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 自定义日期选择
 */
public class DatePickerView extends View {

    // 条目间距与最小文字大小的倍数
    public static final float ITEM_SPACE_FACTOR = 2.8f;
    // 每次平滑动画单步移动的像素距离
    public static final float SCROLL_STEP = 10;
    // 是否循环滚动
    private boolean isLoop = true;
    private Paint centerPaint, sidePaint;
    private float maxTextSize = 80, minTextSize = 40;
    private float maxAlpha = 255, minAlpha = 120;
    //被选中的条目索引
    public int selectedIndex;
    // 控件大小
    private int viewHeight, viewWidth;
    // 滑动的偏移值
    private float scrollOffset = 0;
    private float lastTouchY;
    private List<String> items;
    private Context context;
    private boolean measured = false;
    private Timer timer;
    private boolean canScroll = true;
    private ScrollTask scrollTask;
    private ItemSelectListener selectListener;
    /**
     * Created without a Looper argument, so it handles messages on the thread that built the view;
     * each tick moves scrollOffset one SCROLL_STEP toward zero, e.g. 25 then 15 then 5, then snaps
     * to 0, stops the task and notifies.
     */
    private Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (Math.abs(scrollOffset) < DatePickerView.SCROLL_STEP) {
                scrollOffset = 0;
                if (scrollTask != null) {
                    scrollTask.cancel();
                    scrollTask = null;
                    // Notifies only when a running smooth scroll ends; a release with no offset
                    // left starts no task and sends no callback.
                    notifySelectedChanged();
                }
            } else {
                // scrollOffset divided by its absolute value is the sign, +1 or -1, so the step
                // always points back toward zero.
                scrollOffset = scrollOffset - scrollOffset / Math.abs(scrollOffset) * SCROLL_STEP;
            }
            invalidate();
        }
    };

    public DatePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaints();
    }

    private void moveLastToFirst() {
        if (isLoop) {
            String last = items.get(items.size() - 1);
            items.remove(items.size() - 1);
            items.add(0, last);
        }
    }

    private void notifySelectedChanged() {
        if (selectListener != null) {
            selectListener.onItemSelected(items.get(selectedIndex));
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // When scrolling is disabled the event is refused before onTouchEvent, so the wheel
        // ignores drags entirely.
        if (!canScroll) {
            return false;
        } else {
            return super.dispatchTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!measured) {
            return;
        }
        drawItems(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
        // Text sizes follow the measured height: e.g. 700 px gives a largest size of 100 and a
        // smallest of about 45.5, hence an item spacing of about 127 px (45.5 × 2.8).
        float maxTextHeight = viewHeight / 7f;
        maxTextSize = maxTextHeight;

        minTextSize = maxTextSize / 2.2f;
        measured = true;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                scrollOffset += (event.getY() - lastTouchY);
                float perItemHeight = minTextSize * ITEM_SPACE_FACTOR;
                // Past half an item spacing the drag counts as one step: the selection moves and
                // one spacing is taken off the offset so the drawn text does not jump, e.g.
                // spacing 112 and offset 60 become offset -52.
                if (scrollOffset > perItemHeight / 2.0f) {
                    if (!isLoop && selectedIndex == 0) {
                        // 滚动到第一个item
                        lastTouchY = event.getY();
                        invalidate();
                        break;
                    }
                    // In loop mode selectedIndex stays fixed and the list rotates under it
                    // instead.
                    if (!isLoop) {
                        selectedIndex--;
                    }
                    moveLastToFirst();
                    scrollOffset -= perItemHeight;
                } else if (scrollOffset < -perItemHeight / 2.0f) {
                    // This end check applies in both modes, blocking the drag whenever the
                    // selection sits on the last index.
                    if (selectedIndex == items.size() - 1) {
                        // 滚动到最后一个item
                        lastTouchY = event.getY();
                        invalidate();
                        break;
                    }
                    if (!isLoop) {
                        selectedIndex++;
                    }
                    moveFirstToLast();
                    scrollOffset += perItemHeight;
                }
                lastTouchY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                startSmoothScroll();
                break;
            default:
                break;
        }
        return true;
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    public void setData(List<String> newItems) {
        items = newItems;
        // The starting selection is a quarter of the way down, e.g. 12 items select index 3; the
        // list is held, not copied, so later rotations reorder the caller's list.
        selectedIndex = items.size() / 4;
        invalidate();
    }

    public void setIsLoop(boolean isLoop) {
        this.isLoop = isLoop;
    }

    public void setOnSelectListener(ItemSelectListener listener) {
        selectListener = listener;
    }

    /**
     * In loop mode rotates the list until the chosen item sits at index size/2, keeping
     * selectedIndex on it: with 10 items and index 8, delta is -3, so three items move from front
     * to back and selectedIndex ends at 5.
     */
    public void setSelected(int index) {
        selectedIndex = index;
        if (isLoop) {
            int delta = items.size() / 2 - selectedIndex;
            if (delta < 0) {
                for (int i = 0; i < -delta; i++) {
                    moveFirstToLast();
                    selectedIndex--;
                }
            } else if (delta > 0) {
                for (int i = 0; i < delta; i++) {
                    moveLastToFirst();
                    selectedIndex++;
                }
            }
        }
        invalidate();
    }

    private void initPaints() {
        timer = new Timer();
        items = new ArrayList<>();

        centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        centerPaint.setStyle(Paint.Style.FILL);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        centerPaint.setColor(Color.BLACK);

        sidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        sidePaint.setStyle(Paint.Style.FILL);
        sidePaint.setTextAlign(Paint.Align.CENTER);
        sidePaint.setColor(ContextCompat.getColor(context,R.color.bottom_tab_text));
    }

    private void moveFirstToLast() {
        if (isLoop) {
            String first = items.get(0);
            items.remove(0);
            items.add(first);
        }
    }

    private void drawItems(Canvas canvas) {
        // 中央条目
        float realOffset = viewHeight / 4.0f;
        float scale = computeScale(realOffset, scrollOffset);
        centerPaint.setTextSize(minTextSize + (maxTextSize - minTextSize) * scale);
        centerPaint.setAlpha((int) (minAlpha + (maxAlpha - minAlpha) * scale));
        float x = (float) (viewWidth / 2.0);
        float y = (float) (viewHeight / 2.0 + scrollOffset);
        Paint.FontMetricsInt fmi = centerPaint.getFontMetricsInt();
        // Subtracting the mean of the font's bottom and top centres the text vertically on y
        // rather than placing its baseline there.
        float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));
        canvas.drawText(items.get(selectedIndex), x, baseline, centerPaint);
        // 上方条目
        for (int i = 1; selectedIndex - i >= 0; i++) {
            drawItem(canvas, i, -1);
        }
        // 下面条目
        for (int i = 1; selectedIndex + i < items.size(); i++) {
            drawItem(canvas, i, 1);
        }
    }

    public void setSelected(String item) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).equals(item)) {
                setSelected(i);
                break;
            }
        }
    }

    /**
     * Distance from the centre is location item spacings shifted by the drag; with direction -1
     * for items above, y becomes height/2 - spacing·location + scrollOffset, so every item moves
     * with the finger.
     */
    private void drawItem(Canvas canvas, int location, int direction) {
        // 计算与中央item的偏移量
        float offset = minTextSize * ITEM_SPACE_FACTOR * location + scrollOffset * direction;
        // 按照偏移量计算比例
        float realOffset = viewHeight / 4.0f;
        float scale = computeScale(realOffset, offset);
        sidePaint.setTextSize(minTextSize + (maxTextSize - minTextSize) * scale);
        sidePaint.setAlpha((int) (minAlpha + (maxAlpha - minAlpha) * scale));
        float translateY = (float) (viewHeight / 2.0 + direction * offset);
        float x = (float) (viewWidth / 2.0);
        float y = (float) (translateY);
        Paint.FontMetricsInt fmi = sidePaint.getFontMetricsInt();
        float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));
        canvas.drawText(items.get(selectedIndex + direction * location), x, baseline, sidePaint);
    }

    // 计算文字大小比例
    private float computeScale(float realOffset, float offset) {
        // Parabolic falloff clamped at 0: with realOffset 175 (height 700), an offset of 87.5
        // gives 1 - 0.25 = 0.75, and anything past 175 gives 0, i.e. the smallest size and alpha
        // 120.
        float scale = (float) (1 - Math.pow(offset / realOffset, 2));
        return scale < 0 ? 0 : scale;
    }

    private void onTouchDown(MotionEvent event) {
        // Cancelling the running ease-back lets a new touch catch the wheel where it is.
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
        lastTouchY = event.getY();
    }

    // 启动平滑滚动
    private void startSmoothScroll() {
        if (Math.abs(scrollOffset) < 0.0001) {
            scrollOffset = 0;
            return;
        }
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
        // The shared Timer runs the task at once and then every 10 ms; any previous task was
        // cancelled first so only one drives the offset.
        scrollTask = new ScrollTask(scrollHandler);
        timer.schedule(scrollTask, 0, 10);
    }

    public interface ItemSelectListener {
        void onItemSelected(String item);
    }

    /**
     * Runs on the Timer thread and only posts a message, leaving all view state changes to
     * scrollHandler.
     */
    class ScrollTask extends TimerTask {

        Handler handler;

        public ScrollTask(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            handler.sendMessage(handler.obtainMessage());
        }
    }
}
