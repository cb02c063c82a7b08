// Stand-in for GDT's SplashAD (com.qq.e.ads.splash): built, it fetches and shows a splash in the
// given container, answering on the main looper: onNoAD for a slot id the stand-in has no ad for
// (rule in com.bytedance.sdk.openadsdk.StubAdView); else a placeholder StubAdView, onADPresent, then
// onADExposure once on screen, onADTick each second and onADDismissed after SHOW_MS; a click on the
// ad reports onADClicked; a click on the skip view or the close mark dismisses it at once.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.StubAdView;
import com.qq.e.comm.util.AdError;

public class SplashAD {
    static final long SHOW_MS = 5000;
    private final SplashADListener listener;
    private long left = SHOW_MS;
    private boolean ended;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (ended) return;
            left -= 1000;
            if (left <= 0) {
                dismiss();
                return;
            }
            listener.onADTick(left);
            StubAdView.onMainDelayed(this, 1000);
        }
    };

    /**
     * appId and fetchDelay are ignored here; GDT uses fetchDelay as the longest wait for fetching
     * the ad.
     */
    public SplashAD(Activity activity, final ViewGroup container, View skipContainer, String appId, final String posId,
                    SplashADListener adListener, int fetchDelay) {
        listener = adListener;
        View.OnClickListener skip = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        if (skipContainer != null) skipContainer.setOnClickListener(skip);
        final StubAdView ad = new StubAdView(activity, posId);
        ad.onClose(skip);
        ad.onAdClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ended) listener.onADClicked();
            }
        });
        ad.onShow(new Runnable() {
            @Override
            public void run() {
                if (ended) return;
                listener.onADExposure();
                listener.onADTick(left);
                StubAdView.onMainDelayed(tick, 1000);
            }
        });
        StubAdView.onMain(new Runnable() {
            @Override
            public void run() {
                if (!StubAdView.knows(posId)) {
                    ended = true;
                    listener.onNoAD(new AdError(StubAdView.NO_AD_CODE, StubAdView.NO_AD_MSG));
                    return;
                }
                container.removeAllViews();
                container.addView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                listener.onADPresent();
            }
        });
    }

    private void dismiss() {
        if (ended) return;
        ended = true;
        StubAdView.cancel(tick);
        listener.onADDismissed();
    }
}
