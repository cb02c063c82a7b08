// Stand-in for the game SDK's PlatformAdRequest (com.pelnefen.game.base.ad.net): platform API ads fetched
// through the SDK's own server, which can't be had: answers through onFail.
package com.pelnefen.game.base.ad.net;

import android.content.Context;

import com.pelnefen.game.base.ad.bean.AdConfig;
import com.pelnefen.game.base.ad.bean.mgc.MgcAdBean;

public class PlatformAdRequest {
    public static void loadVideoAd(Context context, AdConfig adConfig, IAdCallback<MgcAdBean> callback) {
        MgcAdRequest.fail(callback);
    }
}
