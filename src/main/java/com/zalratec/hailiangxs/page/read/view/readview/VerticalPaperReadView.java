/*
 * Draws a cover-style vertical page turn: the current page slides up or down over the page beneath
 * it, with a thin gradient shadow along its moving edge. handleTouch builds an anchor (touchY),
 * the current finger (touchPoint) and offsetY, and picks flipDirection. The release starts the
 * scroller and asks the engine to turn the page, and computeScroll feeds the scroller's y back
 * into offsetY for onDraw. Comparing touchY with touchPoint.y picks the moving edge everywhere,
 * and only offsetY reaches the drawing code.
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

/**
 * 覆盖式上下翻页，翻页边缘带阴影
 */
public class VerticalPaperReadView extends BaseReadView {
    /**
     * Where the gesture began; getTouchArea is checked against it when a tap is released.
     */
    protected float downX, downY;
    /**
     * Anchor for the drag: set on ACTION_DOWN and again when the direction locks, so offsetY
     * counts from the point where the 30 px buffer was crossed.
     */
    protected float touchX, touchY;
    /**
     * Latest finger position, or a synthetic one. touchY greater than touchPoint.y means the
     * finger is above the anchor, which every drawing and scrolling method treats as a next-page
     * flip.
     */
    protected PointF touchPoint = new PointF();
    /**
     * 偏移量
     */
    protected float offsetX = 0, offsetY = 0;
    /**
     * Set once per gesture, on crossing the buffer or on release; after that, ACTION_MOVE only
     * updates offsets and redraws.
     */
    protected boolean directionLocked = false; // 避免中途切换方向
    protected int flipDirection = 0; // -1:上一页，1:下一页, 0:未翻页
    /**
     * Horizontal band of the uncovered area, rebuilt by drawPageCurl and reused by drawPageBitmap
     * in the same onDraw pass.
     */
    private Path curlPath;
    /**
     * prevPageShadow starts dark at its bottom and nextPageShadow at its top, each fading to
     * transparent across the band.
     */
    GradientDrawable prevPageShadow;
    GradientDrawable nextPageShadow;

    public VerticalPaperReadView(Context context, BookBean book, ReadCallback callback) {
        super(context, book, callback);

        // With touchY at 0 and touchPoint.y just above it, the first draw takes the previous-page
        // branch with offsetY 0, so only the front page shows.
        touchPoint.x = 0.01f;
        touchPoint.y = 0.01f;
        curlPath = new Path();
        int[] colors = {0xAA666666, 0x00666666};
        prevPageShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
        prevPageShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        nextPageShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        nextPageShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);
    }

    protected void setTouchPoint(float x, float y) {
        touchPoint.x = x;
        touchPoint.y = y;
    }

    /**
     * Places a 10 px band centred on the moving edge: at screenHeight + offsetY for a next flip,
     * at offsetY otherwise. Example: height 1920 and offsetY -400 give bounds 1515 to 1525.
     */
    protected void drawShadow(Canvas canvas) {
        canvas.save();
        if (touchY > touchPoint.y) {
            nextPageShadow.setBounds(0, (int) (screenHeight + offsetY - 5), screenWidth, (int) (screenHeight + offsetY + 5));
            nextPageShadow.draw(canvas);
        } else {
            prevPageShadow.setBounds(0, (int) (offsetY - 5), screenWidth, (int) (offsetY + 5));
            prevPageShadow.draw(canvas);
        }
        try {
            canvas.restore();
        } catch (Exception ignored) {

        }
    }

    /**
     * Draws the back page inside curlPath for a next flip and outside it otherwise, filling
     * exactly what drawPageCurl left uncovered.
     */
    protected void drawPageBitmap(Canvas canvas) {
        canvas.save();
        if (touchY > touchPoint.y) {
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
        // Converts the scroller's y into offsetY. A next flip runs y from screenHeight + offsetY
        // to 0, so -(screenHeight - currY) goes from the dropped offset to -screenHeight. Example:
        // height 1920, offsetY -400: currY 1520 gives -400 and currY 0 gives -1920.
        if (scroller.computeScrollOffset()) {
            float currX = scroller.getCurrX();
            float currY = scroller.getCurrY();
            if (touchY > touchPoint.y) {
                offsetY = -(screenHeight - currY);
            } else {
                offsetY = currY;
            }
            // The scroll starts at touchPoint.x with dx 0, so currX stays the truncated start
            // value and touchPoint.x only loses its fraction.
            touchPoint.x = currX;
            postInvalidate();
        }
    }

    /**
     * Returns touch state to rest; touchY 0 against touchPoint.y 0.1 selects the previous-page
     * branch with offset 0, showing just the front page.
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
        // drawPageCurl must run first to rebuild curlPath before drawPageBitmap clips with it; the
        // shadow is drawn last, over both pages.
        drawPageCurl(canvas);
        drawPageBitmap(canvas);
        drawShadow(canvas);
    }

    /**
     * Animates for 700 ms along y only: next-page y from screenHeight + offsetY down to 0,
     * otherwise from offsetY up to screenHeight.
     */
    protected void startFlipScroll() {
        if (touchY > touchPoint.y) {
            scroller.startScroll((int) touchPoint.x, (int) (screenHeight + offsetY), 0, (int) -(screenHeight + offsetY), 700);
        } else {
            scroller.startScroll((int) touchPoint.x, (int) (offsetY), 0, (int) (screenHeight - offsetY), 700);
        }

    }

    @Override
    protected boolean handleTouch(MotionEvent event) {
        // While either condition holds, every event is consumed without moving a page; only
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
        // Recorded before the switch so every action sees the current finger position.
        setTouchPoint(event.getX(), event.getY());

        int eventActionMasked = event.getActionMasked();
        switch (eventActionMasked) {
            case MotionEvent.ACTION_DOWN:
                // Starts a fresh gesture. The next page stands as a default back page until a
                // direction locks, and any running flip animation is aborted.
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
                // Once locked, only an existing target page follows the finger; with flipDirection
                // 0 the offsets stay 0.
                if (directionLocked) {
                    if (flipDirection != 0) {
                        offsetX = touchPoint.x - touchX;
                        offsetY = touchPoint.y - touchY;
                    }
                    postInvalidate();
                    return true;
                }
                // 设置缓冲区为30
                else if (event.getY() < downY - 30) {
                    // An upward move beyond 30 px locks a next-page flip and re-anchors here.
                    // Without a next page the listener gets the current page and nothing moves.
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
                } else if (event.getY() > downY + 30) {
                    // A downward move beyond 30 px locks a previous-page flip, if a previous page
                    // exists.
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
                // Treated as a tap, since touchY still equals downY. getTouchArea returning 1
                // cancels any flip; otherwise the top third goes back, the bottom third forward,
                // and the middle band calls onSettingsClosed.
                if (!directionLocked) {
                    if (engine.getTouchArea(downX, downY) == 1) {
                        flipDirection = 0;
                    } else {
                        if (touchY < screenHeight * 0.33) {
                            if (engine.hasPrevPage()) {
                                backBitmap = engine.getPrevPageBitmap();
                                touchX = event.getX();
                                touchY = event.getY();
                                offsetX = 0;
                                // offsetY 1 puts touchPoint.y below touchY, selecting the
                                // previous-page branch. Example: on a 1920 screen a tap at 200
                                // (below 633.6) gives touchPoint.y 201.
                                offsetY = 1;
                                setTouchPoint(touchX + offsetX, touchY + offsetY);
                                flipDirection = -1;
                            } else {
                                backBitmap = engine.getCurrentPageBitmap();
                                flipDirection = 0;
                                pageListener.onPageChanged(engine.getCurrentPage());
                            }
                        } else if (touchY > screenHeight * 0.67) {
                            if (engine.hasNextPage()) {
                                backBitmap = engine.getNextPageBitmap();
                                touchX = event.getX();
                                touchY = event.getY();
                                offsetX = 0;
                                // offsetY -1 puts touchPoint.y above touchY, selecting the
                                // next-page branch; a tap at 1700 (above 1286.4) gives
                                // touchPoint.y 1699.
                                offsetY = -1;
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
                // The flip animates from where the page was released; the engine turn is skipped
                // while pendingUpdate is set, but the scroll still runs.
                if (flipDirection == 0) {
                    prepareForChange();
                } else if (flipDirection > 0) {
                    pageListener.onLoadingChanged(true);
                    startFlipScroll();
                    if (!pendingUpdate) {
                        engine.turnPage(true, null, this);
                    }
                } else if (flipDirection < 0) {
                    pageListener.onLoadingChanged(false);
                    startFlipScroll();
                    if (!pendingUpdate) {
                        engine.turnPage(false, null, this);
                    }
                }
                postInvalidate();
                break;
        }
        return true;
    }

    /**
     * Draws the front page shifted down by offsetY and builds curlPath. For a next flip the band
     * runs from screenHeight + offsetY to the bottom and the front page is drawn outside it;
     * otherwise the band runs from offsetY to the bottom and the front page is drawn only inside
     * it.
     */
    protected void drawPageCurl(Canvas canvas) {
        curlPath.reset();
        canvas.save();

        if (touchY > touchPoint.y) {
            curlPath.moveTo(0, screenHeight + offsetY);
            curlPath.lineTo(screenWidth, screenHeight + offsetY);
            curlPath.lineTo(screenWidth, screenHeight);
            curlPath.lineTo(0, screenHeight);
            curlPath.lineTo(0, screenHeight + offsetY);
            curlPath.close();
            canvas.clipPath(curlPath, Region.Op.DIFFERENCE);
            // 绘制正面
            canvas.drawBitmap(frontBitmap, 0, offsetY, null);
        } else {
            curlPath.moveTo(0, offsetY);
            curlPath.lineTo(screenWidth, offsetY);
            curlPath.lineTo(screenWidth, screenHeight);
            curlPath.lineTo(0, screenHeight);
            curlPath.lineTo(0, offsetY);
            curlPath.close();
            canvas.clipPath(curlPath);
            // 绘制正面
            canvas.drawBitmap(frontBitmap, 0, offsetY, null);
        }
        try {
            canvas.restore();
        } catch (Exception ignored) {

        }
    }

    /**
     * Fakes a next-page drag: touchY at 80% of the height with touchPoint one pixel higher gives
     * offsetY -1. With height 1920, touchY is 1536 and the scroll runs y from 1919 to 0. Without a
     * next page nothing animates and the listener gets the current page.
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
