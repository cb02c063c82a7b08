/*
 * Draws a cover-style horizontal page turn: the current page slides sideways over the page beneath
 * it, with a narrow gradient shadow on its moving edge. handleTouch turns drags and taps into an
 * anchor (touchX), the current finger (touchPoint) and offsetX, and chooses flipDirection. On
 * release it starts the scroller and asks the engine to turn the page. computeScroll then moves
 * offsetX each frame, and onDraw paints from that shared state. Comparing touchX with touchPoint.x
 * picks the moving edge in every drawing and scrolling method.
 */
package com.zalratec.hailiangxs.page.read.view.readview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Region;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;

import com.zalratec.hailiangxs.bean.BookBean;
import com.zalratec.hailiangxs.page.read.callback.ReadCallback;
import com.zalratec.hailiangxs.utils.DebugLog;

/**
 * 覆盖式左右翻页，翻页边缘带阴影
 */

public class PaperReadView extends BaseReadView {
    /**
     * Where the gesture began; getTouchArea is checked against it when a tap is released.
     */
    protected float downX, downY;
    /**
     * Anchor for the drag: set on ACTION_DOWN and again when the direction locks, so offsets count
     * from the point where the 30 px buffer was crossed, not from the first touch.
     */
    protected float touchX, touchY;
    /**
     * Latest finger position, or a synthetic one. touchX greater than touchPoint.x means the
     * finger is left of the anchor, which every drawing and scrolling method treats as a next-page
     * flip.
     */
    protected PointF touchPoint = new PointF();
    /**
     * 偏移量
     */
    protected float offsetX = 0, offsetY = 0;
    /**
     * Set once per gesture, either when a drag passes the buffer or on release; while it is set,
     * ACTION_MOVE only updates offsets and redraws.
     */
    protected boolean directionLocked = false; // 避免中途切换方向
    protected int flipDirection = 0; // -1:上一页，1:下一页, 0:未翻页
    /**
     * Rectangle of the uncovered strip, rebuilt by drawPageCurl and then clipped with by
     * drawPageBitmap in the same onDraw pass.
     */
    private Path curlPath;
    /**
     * prevPageShadow starts dark on its right side and nextPageShadow on its left, each fading to
     * transparent across the strip.
     */
    GradientDrawable prevPageShadow;
    GradientDrawable nextPageShadow;

    public PaperReadView(Context context, BookBean book, ReadCallback callback) {
        super(context, book, callback);

        // With touchX at 0 and touchPoint.x just above it, the first draw takes the previous-page
        // branch with offsetX 0, so curlPath covers the whole screen and only the front page
        // shows.
        touchPoint.x = 0.01f;
        touchPoint.y = 0.01f;
        curlPath = new Path();
        int[] colors = {0xAA666666, 0x00666666};
        prevPageShadow = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, colors);
        prevPageShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        nextPageShadow = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        nextPageShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);
    }

    protected void setTouchPoint(float x, float y) {
        touchPoint.x = x;
        touchPoint.y = y;
    }

    /**
     * Places a 10 px strip centred on the moving edge: at screenWidth + offsetX for a next flip,
     * at offsetX otherwise. Example: width 1080 and offsetX -300 give bounds 775 to 785.
     */
    protected void drawShadow(Canvas canvas) {
        canvas.save();
        if (touchX > touchPoint.x) {
            nextPageShadow.setBounds((int) (screenWidth + offsetX - 5), 0, (int) (screenWidth + offsetX + 5), screenHeight);
            nextPageShadow.draw(canvas);
        } else {
            prevPageShadow.setBounds((int) (offsetX - 5), 0, (int) (offsetX + 5), screenHeight);
            prevPageShadow.draw(canvas);
        }
        try {
            canvas.restore();
        } catch (Exception ignored) {

        }
    }

    /**
     * Fills what drawPageCurl left uncovered: the back page is drawn only inside curlPath for a
     * next flip and only outside it otherwise, so the two bitmaps do not overlap.
     */
    protected void drawPageBitmap(Canvas canvas) {
        canvas.save();
        if (touchX > touchPoint.x) {
            canvas.clipPath(curlPath);
            // 绘制back page
            canvas.drawBitmap(backBitmap, 0, 0, null);
        } else {
            // 绘制back page
            canvas.clipPath(curlPath, Region.Op.DIFFERENCE);
            canvas.drawBitmap(backBitmap, 0, 0, null);
        }

        try {
            canvas.restore();
        } catch (Exception ignored) {

        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Maps the scroller's x back to offsetX. For a next flip x runs from screenWidth + offsetX
        // down to 0, so -(screenWidth - currX) starts at the dropped offset and ends at
        // -screenWidth. Example: width 1080, offsetX -300: currX 780 gives -300 and currX 0 gives
        // -1080, the front page fully off screen.
        if (scroller.computeScrollOffset()) {
            float currX = scroller.getCurrX();
            if (touchX > touchPoint.x) {
                offsetX = -(screenWidth - currX);

            } else {
                offsetX = currX;
            }
            postInvalidate();
        }
    }

    /**
     * Returns touch state to rest; touchX 0 against touchPoint.x 0.1 selects the previous-page
     * branch with offset 0, which draws only the front page.
     */
    @Override
    protected void prepareForChange() {
        touchX = touchY = 0;
        downX = downY = 0;
        setTouchPoint(0.1f, 0.1f);
        offsetX = offsetY = 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // drawPageCurl must run first because it resets and rebuilds curlPath before
        // drawPageBitmap clips with it; drawShadow runs last so it lies over both pages.
        drawPageCurl(canvas);
        drawPageBitmap(canvas);
        drawShadow(canvas);
    }

    /**
     * Animates for 700 ms from the current edge to the end of the screen: next-page x goes from
     * screenWidth + offsetX to 0, the other from offsetX to screenWidth.
     */
    protected void startFlipScroll() {
        if (touchPoint.x < touchX) {
            scroller.startScroll((int) (screenWidth + offsetX), 0, (int) -(screenWidth + offsetX), 0, 700);
        } else {
            scroller.startScroll((int) (offsetX), 0, (int) (screenWidth - offsetX), 0, 700);
        }
    }

    @Override
    protected boolean handleTouch(MotionEvent event) {
        // While either condition holds, every event is consumed and no page moves; only
        // ACTION_DOWN notifies the listener.
        if (isSwitchable()) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
                pageListener.onChapterStart();
            return true;
        } else if (nightMode) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
                pageListener.onBookOpened();
            return true;
        }
        // Recorded before the switch so every action, DOWN included, sees the current finger
        // position.
        setTouchPoint(event.getX(), event.getY());

        int eventActionMasked = event.getActionMasked();
        switch (eventActionMasked) {
            case MotionEvent.ACTION_DOWN:
                // Starts a fresh gesture. The next page is a default back page until a direction
                // is known, and a running flip animation is aborted so the scroller stops driving
                // offsetX.
                prepareForChange();
                touchX = downX = event.getX();
                touchY = downY = event.getY();
                offsetX = 0;
                offsetY = 0;
                directionLocked = false;
                frontBitmap = engine.getCurrentPageBitmap();
                backBitmap = engine.getNextPageBitmap();
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                    postInvalidate();
                }

                break;
            case MotionEvent.ACTION_MOVE:
                // Once locked, only a flip to an existing page follows the finger; with
                // flipDirection 0 the offsets stay 0 and the redraw shows the unmoved page.
                if (directionLocked) {
                    if (flipDirection != 0) {
                        offsetX = touchPoint.x - touchX;
                        offsetY = touchPoint.y - touchY;
                    }
                    postInvalidate();
                    return true;
                }
                // 设置缓冲区为30
                else if (event.getX() < downX - 30) {
                    // A leftward move beyond 30 px locks a next-page flip and moves the anchor
                    // here. Without a next page the current page becomes the back page and the
                    // listener gets the current page.
                    directionLocked = true;
                    if (engine.hasNextPage()) {
                        backBitmap = engine.getNextPageBitmap();
                        touchX = event.getX();
                        touchY = event.getY();
                        flipDirection = 1;
                    } else {
                        backBitmap = engine.getCurrentPageBitmap();
                        flipDirection = 0;
                        pageListener.onPageChanged(engine.getCurrentPage());
                    }
                } else if (event.getX() > downX + 30) {
                    // Mirror case: a rightward move beyond 30 px locks a previous-page flip, if
                    // one exists.
                    directionLocked = true;
                    if (engine.hasPrevPage()) {
                        backBitmap = engine.getPrevPageBitmap();
                        touchX = event.getX();
                        touchY = event.getY();
                        flipDirection = -1;
                    } else {
                        backBitmap = engine.getCurrentPageBitmap();
                        flipDirection = 0;
                        pageListener.onPageChanged(engine.getCurrentPage());
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // No drag locked, so this is a tap and touchX still equals downX. getTouchArea
                // returning 1 cancels any flip; otherwise the left third goes back, the right
                // third forward, and the middle calls onSettingsClosed.
                if (!directionLocked) {
                    if (engine.getTouchArea(downX, downY) == 1) {
                        flipDirection = 0;
                    } else {
                        if (touchX < screenWidth * 0.33) {
                            if (engine.hasPrevPage()) {
                                backBitmap = engine.getPrevPageBitmap();
                                touchX = event.getX();
                                touchY = event.getY();
                                // The one-pixel offset puts touchPoint.x right of touchX,
                                // selecting the previous-page branch. Example: on a 1080 screen a
                                // tap at 100 (below 356.4) gives touchPoint.x 101 and offsetX 1.
                                offsetX = 1;
                                offsetY = 0;
                                setTouchPoint(touchX + offsetX, touchY + offsetY);
                                flipDirection = -1;
                            } else {
                                backBitmap = engine.getCurrentPageBitmap();
                                flipDirection = 0;
                                pageListener.onPageChanged(engine.getCurrentPage());
                            }
                        } else if (touchX > screenWidth * 0.67) {
                            if (engine.hasNextPage()) {
                                backBitmap = engine.getNextPageBitmap();
                                touchX = event.getX();
                                touchY = event.getY();
                                // Mirror of the left tap: offsetX -1 puts touchPoint.x left of
                                // touchX. A tap at 900 (above 723.6) gives touchPoint.x 899, the
                                // next-page branch.
                                offsetX = -1;
                                offsetY = 0;
                                setTouchPoint(touchX + offsetX, touchY + offsetY);
                                flipDirection = 1;
                            } else {
                                backBitmap = engine.getCurrentPageBitmap();
                                flipDirection = 0;
                                pageListener.onPageChanged(engine.getCurrentPage());
                            }
                        } else {
                            pageListener.onSettingsClosed();
                            flipDirection = 0;
                        }
                    }
                    directionLocked = true;
                }
                // A flip animates from wherever the page was dropped. The engine turn is skipped
                // while pendingUpdate is set, but the animation still starts.
                if (flipDirection == 0) {
                    prepareForChange();
                } else if (flipDirection > 0) {
                    DebugLog.error("mCurChapterId往下翻页");
                    pageListener.onLoadingChanged(true);
                    startFlipScroll();
                    if (!pendingUpdate) {
                        DebugLog.error("mCurChapterId往下翻页" + pendingUpdate);
                        engine.turnPage(true, null, this);
                    }
                } else if (flipDirection < 0) {
                    DebugLog.error("mCurChapterId 向回翻页");
                    pageListener.onLoadingChanged(false);
                    startFlipScroll();
                    if (!pendingUpdate) {
                        DebugLog.error("mCurChapterIdpostInvalidate 向回翻页" + pendingUpdate);
                        engine.turnPage(false, null, PaperReadView.this);
                    }
                }
                postInvalidate();
                break;
        }
        return true;
    }

    /**
     * Draws the front page shifted by offsetX and builds curlPath. For a next flip curlPath is the
     * strip from screenWidth + offsetX to the right edge and the front page is drawn everywhere
     * else; otherwise the strip runs from offsetX to the right edge and the front page is drawn
     * only inside it. Example: width 1080, offsetX -300 uncovers x 780 to 1080.
     */
    protected void drawPageCurl(Canvas canvas) {
        curlPath.reset();
        canvas.save();

        if (touchX > touchPoint.x) {
            curlPath.moveTo(screenWidth + offsetX, 0);
            curlPath.lineTo(screenWidth + offsetX, screenHeight);
            curlPath.lineTo(screenWidth, screenHeight);
            curlPath.lineTo(screenWidth, 0);
            curlPath.lineTo(screenWidth + offsetX, 0);
            curlPath.close();
            canvas.clipPath(curlPath, Region.Op.DIFFERENCE);
            // 绘制正面
            canvas.drawBitmap(frontBitmap, offsetX, 0, null);
        } else {
            curlPath.moveTo(offsetX, 0);
            curlPath.lineTo(offsetX, screenHeight);
            curlPath.lineTo(screenWidth, screenHeight);
            curlPath.lineTo(screenWidth, 0);
            curlPath.lineTo(offsetX, 0);
            curlPath.close();
            canvas.clipPath(curlPath);
            // 绘制正面
            canvas.drawBitmap(frontBitmap, offsetX, 0, null);
        }
        try {
            canvas.restore();
        } catch (Exception ignored) {

        }
    }

    /**
     * Fakes a next-page drag so the usual scroll and draw code can animate it: touchX at 80% of
     * the width with touchPoint one pixel left gives offsetX -1. With width 1080, touchX is 864
     * and the scroll runs from 1079 to 0. Without a next page nothing animates and the listener
     * gets the current page.
     */
    @Override
    public void onPagesUpdated() {
        touchX = screenWidth * 0.8f;
        touchY = screenHeight * 0.8f;
        setTouchPoint(touchX - 1, touchY - 1);
        offsetX = touchPoint.x - touchX;
        offsetY = touchPoint.y - touchY;
        frontBitmap = engine.getCurrentPageBitmap();
        if (engine.hasNextPage()) {
            backBitmap = engine.getNextPageBitmap();
            startFlipScroll();
            postInvalidate();
            engine.switchPage(true, null);
        } else {
            backBitmap = engine.getCurrentPageBitmap();
            pageListener.onPageChanged(engine.getCurrentPage());
        }
    }

    @Override
    protected boolean isCoverMode() {
        return true;
    }
}
