// Stand-in for the game SDK's uniplay interstitial adapter (com.pelnefen.game.ad.juliang), which the vendored
// files lack: the banner adapter's placeholder ad, shown in the middle of the interstitial's overlay. Its show
// and destroy add and remove its own ad view only, so the overlay keeps its close button; its native view is
// that ad view.
package com.pelnefen.game.ad.juliang;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pelnefen.game.base.ad.IAdListener;
import com.pelnefen.game.base.ad.bean.AdConfig;

public class JuliangInterstitialAD extends JuliangBannerAD {
    public JuliangInterstitialAD(Context context, ViewGroup viewGroup, AdConfig adSource, int platform, IAdListener adListener) {
        super(context, viewGroup, adSource, platform, adListener);
    }

    @Override
    public void show() {
        if (mContainer == null || adView == null || adView.getParent() == mContainer) return;
        if (adView.getParent() != null) ((ViewGroup) adView.getParent()).removeView(adView);
        mContainer.addView(adView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** The ad's own view (the overlay's close button beside it is not the ad). */
    @Override
    public View getNativeView() {
        return adView;
    }

    @Override
    public void destroy() {
        if (adView != null && adView.getParent() != null) ((ViewGroup) adView.getParent()).removeView(adView);
        adView = null;
    }
}
