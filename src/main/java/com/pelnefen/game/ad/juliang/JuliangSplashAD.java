/*
 * Connects the uniplay splash SDK to the BaseAd flow. onInit builds the SplashAdView inside
 * mContainer with a listener that turns failed, show, click and dismiss events into mAdListener
 * calls tagged with mPlatform. load and show only log, so every result reaches the caller through
 * those listener callbacks after onInit has run. destroy empties the container.
 */
package com.pelnefen.game.ad.juliang;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.Keep;

import com.vallavan.lib.leto.trace.LetoTrace;
import com.pelnefen.game.base.ad.BaseAd;
import com.pelnefen.game.base.ad.IAdListener;
import com.pelnefen.game.base.ad.bean.AdConfig;
import com.uniplay.adsdk.SplashAdListener;
import com.uniplay.adsdk.SplashAdView;

@Keep
public class JuliangSplashAD extends BaseAd {
    private final static String TAG = JuliangSplashAD.class.getSimpleName();
    /**
     * Only assigned in onInit; no other method here reads it.
     */
    SplashAdView splashAD;
    SplashAdListener splashAdListener;

    public JuliangSplashAD(Context context, ViewGroup viewGroup, AdConfig adSource, int _platform, IAdListener adListener) {
        super(context, viewGroup, adSource, _platform, adListener);
    }

    @Override
    public void destroy() {
        try {
            if (mContainer != null)
                mContainer.removeAllViews();

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Makes no request and reports nothing, so any load outcome arrives only through
     * splashAdListener.
     */
    @Override
    public void load() {

        LetoTrace.d(TAG, "load");
    }

    @Override
    protected void onInit() {
        splashAdListener = new SplashAdListener() {
            @Override
            public void onSplashAdFailed(String failstr) {
                LetoTrace.d(TAG, "onSplashAdFailed: " + failstr);
                if (mAdListener != null) {
                    mAdListener.onFailed(mPlatform, failstr);
                }
            }

            @Override
            public void onSplashAdShow() {
                LetoTrace.d(TAG, "onAdShow");
                if (mAdListener != null) {
                    mAdListener.onPresent(mPlatform);
                }
            }

            @Override
            public void onSplashAdClick() {
                LetoTrace.d(TAG, "onAdShow");
                if (mAdListener != null) {
                    mAdListener.onClick(mPlatform);
                }
            }


            @Override
            public void onSplashAdDismiss() {
                // This is the only callback here that reports onDismissed, which tells the caller
                // the splash has finished.
                LetoTrace.d(TAG, "onSplashAdDismiss: ");
                if (mAdListener != null) {
                    mAdListener.onDismissed(mPlatform);
                }
            }
        };

        try {
            // The container and listener are passed at construction, and no later call here adds a
            // view. If construction throws, the Throwable becomes an onFailed with "init fail..".
            splashAD = new SplashAdView(mContext, mContainer, "YOUR_SPLASH_AD_ID", splashAdListener);
        } catch (Throwable e) {
            if (mAdListener != null) {
                mAdListener.onFailed(mPlatform, "init fail..");
            }
        }
    }

    @Override
    public void show() {

        try {
            LetoTrace.d(TAG, "show");

        } catch (Exception e) {
            e.printStackTrace();

        }

    }
}
