/*
 * Draws a page-curl turn on top of OriginReadView's touch handling. A drag calls onTurnDown,
 * onTurnStart and onTurnMove, and a committed turn calls startTurnAnimation. The view holds the
 * page that turns, the page beneath it and edgeX. onDraw clips the turning page at the fold and
 * draws the part past the fold mirrored as the paper's back. A Scroller carries edgeX to its end
 * in computeScroll; then turning stops and the front and back bitmaps come from the engine.
 */
package com.zalratec.hailiangxs.page.read.view.readview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;

import com.zalratec.hailiangxs.bean.BookBean;
import com.zalratec.hailiangxs.page.read.callback.ReadCallback;

/**
 * 仿真翻页：页面的右边缘被带到手指处，折过去的部分以镜像的纸背显示，折线处带阴影
 */
public class EmulationReadView extends OriginReadView {
    /**
     * Where the page's right edge is, from screenWidth (flat) to -screenWidth (turned over). The
     * fold line lies halfway between it and the right side of the screen.
     */
    private float edgeX;
    /**
     * True from onTurnStart until the animation ends or is cancelled; while false, or without both
     * bitmaps, onDraw falls back to the flat page.
     */
    private boolean turning = false;
    /**
     * Set only while the scroller drives edgeX, so computeScroll ignores the scroller otherwise.
     */
    private boolean animating = false;
    private boolean turningNext = true;
    private Bitmap turningPage;
    private Bitmap underPage;
    private final Paint flapPaint = new Paint();
    private final GradientDrawable foldShadow;

    public EmulationReadView(Context context, BookBean book, ReadCallback callback) {
        super(context, book, callback);
        flapPaint.setColor(0x30000000);
        int[] colors = {0x66333333, 0x00333333};
        foldShadow = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        foldShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);
    }

    @Override
    protected void prepareForChange() {
        super.prepareForChange();
        if (scroller != null && !scroller.isFinished()) {
            scroller.abortAnimation();
        }
        turning = false;
        animating = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!turning || turningPage == null || underPage == null) {
            super.onDraw(canvas);
            return;
        }
        // Worked example at width 1080: edgeX 1080 puts the fold at 1080, so nothing is folded;
        // edgeX 0 puts it at 540; edgeX -1080 puts it at 0.
        float fold = (edgeX + screenWidth) / 2;
        canvas.drawBitmap(underPage, 0, 0, null);
        // the flat part of the turning page
        canvas.save();
        canvas.clipRect(0, 0, fold, screenHeight);
        canvas.drawBitmap(turningPage, 0, 0, null);
        canvas.restore();
        // the folded part: the page beyond the fold, mirrored about the fold line
        canvas.save();
        // translate(2*fold) followed by scale(-1) maps x to 2*fold-x. The page strip from fold to
        // screenWidth therefore lands exactly on edgeX..fold, because 2*fold-screenWidth equals
        // edgeX.
        canvas.clipRect(edgeX, 0, fold, screenHeight);
        canvas.translate(2 * fold, 0);
        canvas.scale(-1, 1);
        canvas.drawBitmap(turningPage, 0, 0, null);
        canvas.restore();
        canvas.drawRect(edgeX, 0, fold, screenHeight, flapPaint);
        // The shadow band is 5% of the width to the right of the fold, for example 54 px at 1080.
        int shadow = (int) (screenWidth * 0.05f);
        foldShadow.setBounds((int) fold, 0, (int) fold + shadow, screenHeight);
        foldShadow.draw(canvas);
    }

    @Override
    protected void onTurnDown() {
        if (scroller != null && !scroller.isFinished()) {
            scroller.abortAnimation();
        }
        turning = false;
        animating = false;
        frontBitmap = engine.getCurrentPageBitmap();
    }

    @Override
    protected void onTurnStart(boolean next) {
        turningNext = next;
        if (next) {
            turningPage = engine.getCurrentPageBitmap();
            underPage = engine.getNextPageBitmap();
            // A forward turn starts flat. A backward turn starts fully turned over to the left, so
            // the previous page comes back over the current one.
            edgeX = screenWidth;
        } else {
            turningPage = engine.getPrevPageBitmap();
            underPage = engine.getCurrentPageBitmap();
            edgeX = -screenWidth;
        }
        turning = true;
    }

    @Override
    protected void onTurnMove(float dx) {
        // Worked example at width 1080. Next page with dx -200 gives edge 880 and fold 980, so the
        // fold moves half as far as the finger. For the previous page the fold equals dx, so it
        // follows the finger.
        float x = turningNext ? screenWidth + dx : -screenWidth + 2 * dx;
        edgeX = Math.max(-screenWidth, Math.min(screenWidth, x));
        postInvalidate();
    }

    /**
     * The next page: the current page turns over to the left. The previous page: it comes back
     * from the left over the current one.
     */
    @Override
    protected void startTurnAnimation(boolean next, Bitmap from, Bitmap to) {
        // A tap-started turn, or a drag that started the other way, is first set up from its
        // starting edge.
        if (!turning || turningNext != next) {
            onTurnStart(next);
        }
        turningPage = next ? from : to;
        underPage = next ? to : from;
        frontBitmap = to;
        backBitmap = to;
        // Forward turns end fully turned over; backward turns end flat.
        int target = next ? -screenWidth : screenWidth;
        animating = true;
        // Runs for 500 ms from the current edge, so a partly dragged turn only covers the rest.
        // Example at width 1080: edge 880 going forward moves by -1960.
        scroller.startScroll((int) edgeX, 0, (int) (target - edgeX), 0, 500);
        postInvalidate();
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (!animating) {
            return;
        }
        if (scroller.computeScrollOffset()) {
            edgeX = scroller.getCurrX();
            postInvalidate();
        } else {
            // Once the scroller finishes, the turn is over, and the flat view shows the engine's
            // current front and back bitmaps.
            turning = false;
            animating = false;
            frontBitmap = engine.getFrontBitmap();
            backBitmap = engine.getBackBitmap();
            postInvalidate();
        }
    }
}
