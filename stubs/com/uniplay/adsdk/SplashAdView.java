// Stand-in for uniplay's SplashAdView (com.uniplay.adsdk): built, it shows a placeholder StubAdView
// in the given container and answers on the main looper: onSplashAdFailed for a slot id the
// stand-in has no ad for (rule in com.bytedance.sdk.openadsdk.StubAdView); else onSplashAdShow when on
// screen, onSplashAdClick on a click, onSplashAdDismiss on the close mark or SHOW_MS after the show.
package com.uniplay.adsdk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.StubAdView;

public class SplashAdView {
    static final long SHOW_MS = 3000;
    private final SplashAdListener listener;
    private final StubAdView ad;
    private boolean ended;
    private final Runnable timeUp = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    public SplashAdView(Context context, final ViewGroup container, final String adId, SplashAdListener adListener) {
        listener = adListener;
        ad = new StubAdView(context, adId);
        ad.onAdClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ended) listener.onSplashAdClick();
            }
        });
        ad.onClose(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ad.onShow(new Runnable() {
            @Override
            public void run() {
                if (ended) return;
                listener.onSplashAdShow();
                StubAdView.onMainDelayed(timeUp, SHOW_MS);
            }
        });
        StubAdView.onMain(new Runnable() {
            @Override
            public void run() {
                if (!StubAdView.knows(adId) || container == null) {
                    ended = true;
                    listener.onSplashAdFailed(StubAdView.NO_AD_MSG);
                    return;
                }
                container.removeAllViews();
                container.addView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        });
    }

    private void dismiss() {
        if (ended) return;
        ended = true;
        StubAdView.cancel(timeUp);
        ad.removeFromParent();
        listener.onSplashAdDismiss();
    }
}
