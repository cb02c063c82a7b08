// Stand-in for uniplay's banner AdView (com.uniplay.adsdk): a view holding a placeholder StubAdView.
// Once a listener is set it answers on the main looper: onAdError for a slot id the stand-in has no
// ad for (rule in com.bytedance.sdk.openadsdk.StubAdView), else onAdShow when on screen, onAdClick on
// a click; its close mark removes the banner.
package com.uniplay.adsdk;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.StubAdView;

public class AdView extends FrameLayout {
    private final String adId;
    private AdBannerListener listener;

    public AdView(Context context, String adId) {
        super(context);
        this.adId = adId;
        if (!StubAdView.knows(adId)) return;
        final StubAdView ad = new StubAdView(context, adId);
        ad.onAdClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onAdClick();
            }
        });
        ad.onClose(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getParent() instanceof android.view.ViewGroup) ((android.view.ViewGroup) getParent()).removeView(AdView.this);
            }
        });
        ad.onShow(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onAdShow(adId);
            }
        });
        addView(ad, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setAdListener(final AdBannerListener adListener) {
        listener = adListener;
        if (!StubAdView.knows(adId) && adListener != null) {
            StubAdView.onMain(new Runnable() {
                @Override
                public void run() {
                    adListener.onAdError(StubAdView.NO_AD_MSG);
                }
            });
        }
    }
}
