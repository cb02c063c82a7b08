/*
 * Wraps the uniplay banner AdView so the BaseAd flow can drive it. onInit creates the view and
 * attaches a listener that forwards error, show and click events to mAdListener, tagged with
 * mPlatform. load only reports success when that view exists, and show places it into the
 * container. The adView field is the shared state, so onInit must run before load or show do
 * anything, and destroy clears it.
 */
package com.pelnefen.game.ad.juliang;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.Keep;

import com.vallavan.lib.leto.trace.LetoTrace;
import com.pelnefen.game.base.ad.BaseAd;
import com.pelnefen.game.base.ad.IAdListener;
import com.pelnefen.game.base.ad.bean.AdConfig;
import com.uniplay.adsdk.AdBannerListener;
import com.uniplay.adsdk.AdView;

@Keep
public class JuliangBannerAD extends BaseAd {
    private final static String TAG = JuliangBannerAD.class.getSimpleName();
    /**
     * Created in onInit. Null means creation failed or destroy ran, and then load and show quietly
     * do nothing.
     */
    AdView adView;
    AdBannerListener bannerAdListener;

    public JuliangBannerAD(Context context, ViewGroup viewGroup, AdConfig adSource, int _platform, IAdListener adListener) {
        super(context, viewGroup, adSource, _platform, adListener);
    }

    @Override
    public void destroy() {

        try {
            if (mContainer != null)
                mContainer.removeAllViews();
            // Once the view is dropped, later load calls report nothing until onInit builds a new
            // one.
            adView = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void load() {

        LetoTrace.d(TAG, "load");

        try {

            // No request is made here: success with a count of 1 is reported as soon as the view
            // exists, and nothing at all is reported otherwise.
            if (adView != null && mAdListener != null) {
                mAdListener.onAdLoaded(mPlatform, 1);
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    protected void onInit() {
        bannerAdListener = new AdBannerListener() {
            @Override
            public void onAdError(String error) {
                LetoTrace.d(TAG, "onAdError");
                if (mAdListener != null) {
                    mAdListener.onFailed(mPlatform, error);
                }
            }

            @Override
            public void onAdShow(Object info) {
                LetoTrace.d(TAG, "onAdShow");
                if (mAdListener != null) {
                    mAdListener.onPresent(mPlatform);
                }
            }

            @Override
            public void onAdClick() {
                LetoTrace.d(TAG, "onAdShow");
                if (mAdListener != null) {
                    mAdListener.onClick(mPlatform);
                }
            }
        };

        try {
            // Throwable is caught, not just Exception, so errors thrown while building the SDK
            // view also become an onFailed callback.
            adView = new AdView(mContext, mPosId);
            adView.setAdListener(bannerAdListener);
        } catch (Throwable e) {
            if (mAdListener != null) {
                mAdListener.onFailed(mPlatform, "init fail..");
            }
        }

    }

    @Override
    public void show() {
        try {
            if (mContainer != null) {
                // Clearing first detaches adView if an earlier show added it, since adding a view
                // that already has a parent throws.
                mContainer.removeAllViews();
                if (adView != null)
                    mContainer.addView(adView);
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
    }
}
