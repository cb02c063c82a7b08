/*
 * Puts SmartRefreshLayout's refresh and load-more callbacks behind one two-method listener, and
 * turns load-more on from construction. A screen calls setRefreshLoadListener once and starts its
 * request in onRefresh or onLoadMore. When the answer arrives it calls finishRefreshLoad, so the
 * header or footer stops.
 */
package com.zalratec.hailiangxs.commonViews;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * A pull-to-refresh and load-more container (SmartRefreshLayout) with one listener for both.
 */
public class RefreshLoadLayout extends SmartRefreshLayout {

    public interface RefreshLoadListener {
        void onRefresh();

        void onLoadMore();
    }

    public RefreshLoadLayout(Context context) { this(context, null); }

    public RefreshLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Load-more is on for every instance, so a caller that wants it off must disable it after
        // construction.
        setEnableLoadMore(true);
    }

    public void setRefreshLoadListener(final RefreshLoadListener listener) {
        setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                listener.onRefresh();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                listener.onLoadMore();
            }
        });
    }

    /** Ends whichever of refresh and load-more is running. */
    public void finishRefreshLoad() {
        finishRefresh();
        finishLoadMore();
    }
}
