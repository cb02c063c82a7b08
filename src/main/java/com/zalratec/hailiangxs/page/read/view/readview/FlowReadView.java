/*
 * Scrolls pages vertically as one continuous strip. offsetY shifts the current page, and onDraw
 * fills the gap with the next or previous page. Drags, flings and tap scrolls all go through
 * scrollPages, which switches the engine's page whenever a whole page has passed and stops at
 * either end of the book. Flings and tap scrolls run on the scroller from a start of 0, and
 * computeScroll turns its positions into deltas through lastScrollY. While isSwitchable is true,
 * touches are swallowed and only ACTION_DOWN reports onChapterStart.
 */
package com.zalratec.hailiangxs.page.read.view.readview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.VelocityTracker;

import com.zalratec.hailiangxs.bean.BookBean;
import com.zalratec.hailiangxs.page.read.callback.ReadCallback;

/**
 * 上下滚动：页面首尾相接连续滚动，可拖动和快速滑动；点击上方/下方三分之一翻一页，点击中间呼出菜单
 */
public class FlowReadView extends BaseReadView {
    /**
     * Top of the current page on screen, between -screenHeight and screenHeight. Below 0 the next
     * page shows under it, above 0 the previous page over it.
     */
    private float offsetY = 0;
    /**
     * downX and downY locate a tap's zone; lastY is the previous touch y used for drag deltas.
     */
    private float downX, downY, lastY;
    /**
     * Last y read from the scroller; reset to 0 before every scroll, since each scroll starts at
     * 0.
     */
    private int lastScrollY;
    private boolean moved = false;
    private VelocityTracker velocityTracker;

    public FlowReadView(Context context, BookBean book, ReadCallback callback) {
        super(context, book, callback);
    }

    @Override
    protected void prepareForChange() {
        if (scroller != null && !scroller.isFinished()) {
            scroller.abortAnimation();
        }
        offsetY = 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // While the engine is speaking, the stored frontBitmap is drawn instead of the engine's
        // current page bitmap.
        Bitmap current = engine.isSpeaking() ? frontBitmap : engine.getCurrentPageBitmap();
        if (current == null) {
            return;
        }
        canvas.drawBitmap(current, 0, offsetY, null);
        // Worked example at height 2000: offsetY -300 draws the current page from -300 and the
        // next page from 1700.
        if (offsetY < 0) {
            canvas.drawBitmap(engine.getNextPageBitmap(), 0, offsetY + screenHeight, null);
        } else if (offsetY > 0) {
            canvas.drawBitmap(engine.getPrevPageBitmap(), 0, offsetY - screenHeight, null);
        }
    }

    /**
     * Moves the pages by dy; a page scrolled fully out of sight becomes the previous or next one.
     * At the start or end of the book the pages stop.
     */
    private void scrollPages(float dy) {
        offsetY += dy;
        // At an end of the book the offset is clamped before the wrap loops run, so no page switch
        // happens there and any fling stops.
        if (offsetY < 0 && !engine.hasNextPage()) {
            offsetY = 0;
            stopFling();
        } else if (offsetY > 0 && !engine.hasPrevPage()) {
            offsetY = 0;
            stopFling();
        }
        // Loops rather than switching once, so a large delta crosses several pages. Example at
        // height 2000: offsetY -4100 switches twice and leaves -100.
        while (offsetY <= -screenHeight) {
            offsetY += screenHeight;
            pageListener.onLoadingChanged(true);
            engine.switchPage(true, null);
        }
        while (offsetY >= screenHeight) {
            offsetY -= screenHeight;
            pageListener.onLoadingChanged(false);
            engine.switchPage(false, null);
        }
        postInvalidate();
    }

    private void stopFling() {
        if (!scroller.isFinished()) {
            scroller.forceFinished(true);
        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            // getCurrY is absolute, so only the change since the last frame is applied.
            scrollPages(y - lastScrollY);
            lastScrollY = y;
        }
    }

    @Override
    protected boolean handleTouch(MotionEvent event) {
        if (isSwitchable()) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
                pageListener.onChapterStart();
            return true;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stopFling();
                downX = event.getX();
                downY = lastY = event.getY();
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // A 20 px slop separates a tap from a drag. lastY updates on every move, so the
                // slop distance itself is never scrolled.
                if (!moved && Math.abs(event.getY() - downY) > 20) {
                    moved = true;
                }
                if (moved) {
                    scrollPages(event.getY() - lastY);
                }
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!moved) {
                    // A tap on engine touch area 1 does nothing here.
                    if (engine.getTouchArea(downX, downY) != 1) {
                        // The top third scrolls back a page and the bottom third forward; the
                        // middle calls onSettingsClosed.
                        if (downY < screenHeight * 0.33) {
                            flingBy(true, screenHeight);
                        } else if (downY > screenHeight * 0.67) {
                            flingBy(false, -screenHeight);
                        } else {
                            pageListener.onSettingsClosed();
                        }
                    }
                } else {
                    velocityTracker.computeCurrentVelocity(1000);
                    int velocity = (int) velocityTracker.getYVelocity();
                    lastScrollY = 0;
                    // Bounds of ten screen heights either way cap one fling at about ten pages.
                    scroller.fling(0, 0, 0, velocity, 0, 0, -10 * screenHeight, 10 * screenHeight);
                    postInvalidate();
                }
                // The tracker is recycled at every release and re-obtained on the next touch.
                velocityTracker.recycle();
                velocityTracker = null;
                break;
        }
        return true;
    }

    /**
     * Scrolls one page up (back) or down (on) from a tap.
     */
    private void flingBy(boolean back, int dy) {
        // With no page that way, the current page is re-reported instead of scrolling.
        if (!(back ? engine.hasPrevPage() : engine.hasNextPage())) {
            pageListener.onPageChanged(engine.getCurrentPage());
            return;
        }
        lastScrollY = 0;
        // Subtracting offsetY lands exactly on a page boundary. Example at height 2000: offsetY
        // -300 going forward scrolls -1700, reaching -2000 and switching once.
        scroller.startScroll(0, 0, 0, (int) (dy - offsetY), 400);
        postInvalidate();
    }

    @Override
    public void onPagesUpdated() {
        // An update to the pages moves forward one page, or re-reports the current page at the
        // end.
        flingBy(false, -screenHeight);
    }

    @Override
    protected boolean isCoverMode() {
        return false;
    }
}
