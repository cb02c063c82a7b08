// Stand-in for GDT's UnifiedBannerView (com.qq.e.ads.banner2): a banner view. loadAD() answers on the
// main looper: a placeholder StubAdView inside and onADReceive, or onNoAD for a slot id the stand-in
// has no ad for (rule in com.bytedance.sdk.openadsdk.StubAdView). On screen it reports onADExposure,
// a click onADClicked, its close mark onADClosed.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.StubAdView;
import com.qq.e.comm.util.AdError;

public class UnifiedBannerView extends FrameLayout {
    private final String posId;
    private UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String appId, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        StubAdView.onMain(new Runnable() {
            @Override
            public void run() {
                final UnifiedBannerADListener l = listener;
                if (l == null) return;
                if (!StubAdView.knows(posId)) {
                    l.onNoAD(new AdError(StubAdView.NO_AD_CODE, StubAdView.NO_AD_MSG));
                    return;
                }
                removeAllViews();
                StubAdView ad = new StubAdView(getContext(), posId);
                ad.onAdClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) listener.onADClicked();
                    }
                });
                ad.onClose(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeAllViews();
                        if (listener != null) listener.onADClosed();
                    }
                });
                ad.onShow(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) listener.onADExposure();
                    }
                });
                addView(ad, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                l.onADReceive();
            }
        });
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }
}
