/*
 * Turns pages horizontally without animation and supplies the hooks animated subclasses override.
 * onTurnDown fires on touch down, onTurnStart when a drag picks a direction, and onTurnMove while
 * it continues. startTurnAnimation runs when a turn is committed; here it only swaps in the
 * destination bitmap. turn checks the engine, asks it to turn unless an update is pending, and
 * passes the before and after bitmaps on.
 */
package com.zalratec.hailiangxs.page.read.view.readview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

import com.zalratec.hailiangxs.bean.BookBean;
import com.zalratec.hailiangxs.page.read.callback.ReadCallback;

/**
 * 无动画翻页：左右滑动或点击左右两侧直接换页，点击中间呼出菜单
 */
public class OriginReadView extends BaseReadView {
    protected float downX, downY;
    /**
     * Set once a drag picks a direction, and again on release, so only the next ACTION_DOWN clears
     * it through prepareForChange.
     */
    protected boolean directionLocked = false;
    protected int flipDirection = 0; // -1:上一页，1:下一页, 0:未翻页

    public OriginReadView(Context context, BookBean book, ReadCallback callback) {
        super(context, book, callback);
    }

    @Override
    protected void prepareForChange() {
        downX = downY = 0;
        directionLocked = false;
        flipDirection = 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (frontBitmap != null) {
            canvas.drawBitmap(frontBitmap, 0, 0, null);
        }
    }

    /**
     * A drag of more than 30 pixels picks the direction (left = next page); a tap picks it by the
     * screen third it hit, the middle third toggles the menu.
     */
    @Override
    protected boolean handleTouch(MotionEvent event) {
        if (isSwitchable()) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
                pageListener.onChapterStart();
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Calls the overridable prepareForChange, so a subclass can cancel a running turn
                // when a new touch starts.
                prepareForChange();
                downX = event.getX();
                downY = event.getY();
                onTurnDown();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!directionLocked && Math.abs(event.getX() - downX) > 30) {
                    directionLocked = true;
                    // Dragging left means the next page.
                    flipDirection = event.getX() < downX ? 1 : -1;
                    // With no page that way, the direction stays locked but at 0, so the release
                    // is neither a tap nor a turn.
                    if (!(flipDirection > 0 ? engine.hasNextPage() : engine.hasPrevPage())) {
                        flipDirection = 0;
                        pageListener.onPageChanged(engine.getCurrentPage());
                    } else {
                        onTurnStart(flipDirection > 0);
                    }
                }
                if (flipDirection != 0) {
                    // dx is measured from the down point and is negative for a leftward drag.
                    onTurnMove(event.getX() - downX);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!directionLocked) {
                    if (engine.getTouchArea(downX, downY) == 1) {
                        break;
                    }
                    // The left third turns back, the right third forward, and the middle calls
                    // onSettingsClosed.
                    if (downX < screenWidth * 0.33) {
                        turn(false);
                    } else if (downX > screenWidth * 0.67) {
                        turn(true);
                    } else {
                        pageListener.onSettingsClosed();
                    }
                } else if (flipDirection != 0) {
                    // Any locked drag with a page in its direction turns on release, however far
                    // the finger came back.
                    turn(flipDirection > 0);
                }
                directionLocked = true;
                flipDirection = 0;
                break;
        }
        return true;
    }

    /**
     * Turns to the next or previous page, or reports that there is none.
     */
    protected void turn(boolean next) {
        if (!(next ? engine.hasNextPage() : engine.hasPrevPage())) {
            pageListener.onPageChanged(engine.getCurrentPage());
            return;
        }
        pageListener.onLoadingChanged(next);
        // Taken before engine.turnPage is called, so they show the pages before the turn.
        Bitmap from = engine.getCurrentPageBitmap();
        Bitmap to = next ? engine.getNextPageBitmap() : engine.getPrevPageBitmap();
        // While pendingUpdate is set the engine is not asked to turn, yet the animation still
        // runs.
        if (!pendingUpdate) {
            engine.turnPage(next, null, this);
        }
        startTurnAnimation(next, from, to);
    }

    protected void onTurnDown() {
    }

    protected void onTurnStart(boolean next) {
    }

    protected void onTurnMove(float dx) {
    }

    protected void startTurnAnimation(boolean next, Bitmap from, Bitmap to) {
        frontBitmap = to;
        backBitmap = to;
        postInvalidate();
    }

    @Override
    public void onPagesUpdated() {
        // Moves forward a page after an update if one exists, otherwise re-reports the current
        // page.
        if (engine.hasNextPage()) {
            turn(true);
        } else {
            pageListener.onPageChanged(engine.getCurrentPage());
        }
    }

    @Override
    protected boolean isCoverMode() {
        return true;
    }
}
