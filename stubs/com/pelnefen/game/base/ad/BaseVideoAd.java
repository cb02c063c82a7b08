// Stand-in for the game SDK's BaseVideoAd (com.pelnefen.game.base.ad): base of one platform's rewarded
// video ad. The constructor keeps the platform and the slot (video_horizontal_pos_id in landscape when
// set, else video_pos_id), then calls onInit; subclasses load and show through the platform's SDK.
package com.pelnefen.game.base.ad;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.pelnefen.game.base.ad.bean.AdConfig;

public abstract class BaseVideoAd {
    protected Context mContext;
    protected ViewGroup mContainer;
    protected AdConfig mAdCfg;
    protected String mPlatform;
    protected String mPosId;
    protected int mOrientation;
    protected IVideoAdListener mVideoAdListener;
    protected boolean mFailed;

    public BaseVideoAd(Context context, ViewGroup container, AdConfig adCfg, int orientation, IVideoAdListener listener) {
        mContext = context;
        mContainer = container;
        mAdCfg = adCfg;
        mOrientation = orientation;
        mVideoAdListener = listener;
        mPlatform = adCfg != null ? adCfg.getPlatform() : "";
        if (adCfg != null) {
            mPosId = orientation != 1 && !TextUtils.isEmpty(adCfg.video_horizontal_pos_id) ? adCfg.video_horizontal_pos_id : adCfg.video_pos_id;
        }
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

    public void setVideoAdListener(IVideoAdListener listener) {
        mVideoAdListener = listener;
    }

    public void setContext(Context context) {
        mContext = context;
    }
}
