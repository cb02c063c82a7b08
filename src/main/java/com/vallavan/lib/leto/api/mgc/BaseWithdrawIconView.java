/*
 * A floating frame that shows the user's coin balance, can be dragged around the screen and docked
 * to a side, and opens a withdraw or exchange screen when tapped. It takes every touch from its
 * children, so onTouchEvent alone tells taps from drags. A drag moves the view by the finger's
 * offset from the down point, and on release an OverScroller slides it to the nearer screen edge,
 * with computeScroll applying each frame. While attached it listens on the EventBus: it builds its
 * subclass views once, reloads the balance on each attach and each GetCoinEvent, and calls
 * refreshCoin on each UserCoinUpdatedEvent.
 */
package com.vallavan.lib.leto.api.mgc;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.OverScroller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vallavan.lib.leto.LetoEvents;
import com.vallavan.lib.leto.mgc.ExchangeActivity;
import com.vallavan.lib.leto.mgc.WithdrawActivity;
import com.vallavan.lib.leto.mgc.bean.GetUserCoinResultBean;
import com.vallavan.lib.leto.mgc.model.MGCSharedModel;
import com.vallavan.lib.leto.mgc.thirdparty.IWithdraw;
import com.vallavan.lib.leto.mgc.thirdparty.WithdrawRequest;
import com.vallavan.lib.leto.mgc.util.MGCApiUtil;
import com.pelnefen.game.base.event.GetCoinEvent;
import com.pelnefen.game.base.event.UserCoinUpdatedEvent;
import com.pelnefen.game.base.http.HttpCallbackDecode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseWithdrawIconView extends FrameLayout {

    private int styleId;
    private boolean initialized;
    private boolean draggable = false;
    private boolean dockable = false;
    /**
     * Left and right gaps kept from the screen edges when docking, as fractions of the screen
     * width; only left and right are read.
     */
    private RectF edgeRatio = new RectF();
    /**
     * Set once a move passes the touch slop, so the matching up event docks the view instead of
     * counting as a tap.
     */
    private boolean dragged = false;
    /**
     * Platform distance in pixels a finger may wander before a gesture counts as a drag rather
     * than a tap.
     */
    private float touchSlop;
    private OverScroller scroller;
    private PointF downPoint;

    public BaseWithdrawIconView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public BaseWithdrawIconView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BaseWithdrawIconView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        scroller = new OverScroller(context);
        downPoint = new PointF();
    }

    protected void setupViews() {
    }

    protected void refreshCoin() {
    }

    /**
     * Subclasses override this to forward a tap to a child, since onInterceptTouchEvent keeps
     * touches from reaching any child.
     */
    protected void onTap() {
        performClick();
    }

    /**
     * Subclasses override this to report their own height; the base has no fixed size, so it
     * reports 0.
     */
    public int getPixelHeight() {
        return 0;
    }

    /**
     * Screen width in pixels; both dock targets are measured against it.
     */
    public void snapToEdge() {
        int edgeCompact = getResources().getDisplayMetrics().widthPixels;
        float targetX;
        // The left half of the screen docks left. For example, with width 1080 and a left ratio of
        // 0.02 the target is 21.6. On the right, with a right ratio of 0.02 and a 100 px wide
        // view, the target is 1080 - 21.6 - 100 = 958.4.
        if (getX() < getResources().getDisplayMetrics().widthPixels / 2.0F) {
            targetX = edgeCompact * edgeRatio.left;
        } else {
            targetX = edgeCompact - edgeRatio.right * edgeCompact - getWidth();
        }
        // Only X is animated, over 800 ms; dy is 0, so the view keeps its height on screen.
        // invalidate starts the draw loop that drives computeScroll.
        scroller.startScroll((int) getX(), (int) getY(), (int) (targetX - getX()), 0, 800);
        invalidate();
    }

    public boolean isDraggable() {
        return draggable;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Each draw pulls the scroller's next position into setX and setY, and invalidates again
        // until the scroller reports it has finished.
        if (scroller.computeScrollOffset()) {
            float currX = scroller.getCurrX();
            float currY = scroller.getCurrY();
            setX(currX);
            setY(currY);
            invalidate();
        }
    }

    public boolean isDockable() {
        return dockable;
    }

    public void removeFromParent() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    public int getStyleId() {
        return styleId;
    }

    /**
     * Fetches the balance from the server and passes the decoded result to this callback's own
     * onCoinResult hook.
     */
    protected void loadUserCoin() {
        Context context = getContext();
        MGCApiUtil.getUserCoin(context, new HttpCallbackDecode<GetUserCoinResultBean>(context, null) {
            @Override
            public void onDataSuccess(GetUserCoinResultBean data) {
                onCoinResult(data);
            }

            public void onCoinResult(GetUserCoinResultBean result) {
            }
        });
    }

    /**
     * Returning true takes every gesture away from the children, so onTouchEvent gets the whole
     * stream.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    /**
     * Exchange type 2 opens the exchange screen. Otherwise the registered third-party handler is
     * used, but only if both the shared flag is on and a handler exists; in any other case the
     * built-in withdraw screen opens.
     */
    protected void onWithdrawClicked() {
        Context context = getContext();
        if (MGCSharedModel.coinExchageType == 2) {
            ExchangeActivity.start(context);
        } else {
            IWithdraw w = LetoEvents.getThirdpartyWithdraw();
            if (MGCSharedModel.thirdpartyWithdraw && w != null) {
                WithdrawRequest req = new WithdrawRequest(context);
                w.requestWithdraw(context, req);
            } else {
                WithdrawActivity.start(getContext());
            }
        }
    }

    /**
     * Registering here and unregistering in onDetachedFromWindow keeps the subscription paired
     * with attachment, so a detached view gets no events.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
        // The flag makes subclass view lookup and listener setup run only once, even if the view
        // is detached and attached again.
        if (!initialized) {
            setupViews();
            initialized = true;
        }
        // The balance is fetched on every attach, not just the first, so a reattached view shows a
        // fresh value.
        loadUserCoin();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread so that subclasses can touch views in response to a coin grant.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetCoinEvent(GetCoinEvent event) {
        loadUserCoin();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        final int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // Coordinates are view-local, and every later delta in this gesture is measured
                // from this point.
                downPoint.set(event.getX(), event.getY());
                dragged = false;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (draggable) {
                    float dx = event.getX() - downPoint.x;
                    float dy = event.getY() - downPoint.y;
                    // The distance test is true whenever the distance from the down point exceeds
                    // the slop. For example, with a slop of 8, dx = 6 and dy = 6 give about 8.49,
                    // so the view starts to move.
                    if (Math.abs(dx) > touchSlop ||
                            Math.abs(dy) > touchSlop ||
                            Math.sqrt(dx * dx + dy * dy) > touchSlop) {
                        dragged = true;
                        moveBy(event.getX(), event.getY(), dx, dy);
                    }
                }
                break;
            }
            // A cancel is handled the same way as an up, so a small cancelled gesture also counts
            // as a tap.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                float dx = event.getX() - downPoint.x;
                float dy = event.getY() - downPoint.y;
                // A tap needs the gesture never to have been marked as a drag and to end within
                // the slop of where it began.
                if (!dragged) {
                    if (Math.abs(dx) <= touchSlop &&
                            Math.abs(dy) <= touchSlop &&
                            Math.sqrt(dx * dx + dy * dy) <= touchSlop) {
                        onTap();
                    }
                } else {
                    dragged = false;
                    // Dragging ends here; the view snaps to an edge only if docking is enabled.
                    if (dockable) snapToEdge();
                }
                break;
            }
        }

        return true;
    }

    /**
     * Shifts the view by the offset from the down point; the x and y arguments are not used.
     */
    private void moveBy(float x, float y, float dx, float dy) {
        setX(getX() + dx);
        setY(getY() + dy);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserCoinUpdated(UserCoinUpdatedEvent event) {
        refreshCoin();
    }

    public void setDockable(boolean dockable) {
        this.dockable = dockable;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    /**
     * Copies the four values into this view's own RectF, so later changes to the caller's object
     * have no effect.
     */
    public void setEdgeRatio(RectF edgeRatio) {
        this.edgeRatio.set(edgeRatio);
    }

    public void setStyleId(int styleId) {
        this.styleId = styleId;
    }
}
