// Stand-in for the game SDK's BaseAd (com.pelnefen.game.base.ad): base of one platform ad (banner,
// splash, interstitial). The constructor keeps the config's platform and slot id, then calls onInit;
// subclasses load, show and destroy through the platform's SDK.
package com.pelnefen.game.base.ad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.pelnefen.game.base.ad.bean.AdConfig;

public abstract class BaseAd {
    protected Context mContext;
    protected ViewGroup mContainer;
    protected AdConfig mAdCfg;
    protected String mPlatform;
    protected String mPosId;
    protected int mAdType;
    protected IAdListener mAdListener;
    protected boolean mFailed;

    /**
     * The slot is the config's interstitial_pos_id, the one non-video slot the SDK's modules use.
     */
    public BaseAd(Context context, ViewGroup container, AdConfig adCfg, int adType, IAdListener listener) {
        mContext = context;
        mContainer = container;
        mAdCfg = adCfg;
        mAdType = adType;
        mAdListener = listener;
        mPlatform = adCfg != null ? adCfg.getPlatform() : "";
        mPosId = adCfg != null ? adCfg.interstitial_pos_id : null;
        onInit();
    }

    protected abstract void onInit();

    public abstract void load();

    public abstract void show();

    public abstract void destroy();

    public boolean isFailed() {
        return mFailed;
    }

    public int getActionType() {
        return 2;
    }

    public View getNativeView() {
        return mContainer != null && mContainer.getChildCount() > 0 ? mContainer.getChildAt(mContainer.getChildCount() - 1) : null;
    }

    public void setAdContainer(ViewGroup container) {
        mContainer = container;
    }

    public void setAdListener(IAdListener listener) {
        mAdListener = listener;
    }
}
