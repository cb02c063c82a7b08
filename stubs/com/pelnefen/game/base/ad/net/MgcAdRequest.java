// Stand-in for the game SDK's MgcAdRequest (com.pelnefen.game.base.ad.net): ad requests to the SDK's own
// ad server, which can't be had: each answers through onFail with LetoError.SERVER_UNAVAILABLE_MSG.
package com.pelnefen.game.base.ad.net;

import android.content.Context;

import com.pelnefen.game.base.ad.bean.mgc.MgcAdBean;
import com.pelnefen.game.base.bean.LetoError;
import com.vallavan.lib.leto.utils.MainHandler;

import java.util.List;

public class MgcAdRequest {
    public static void loadDefaultVideoAd(Context context, IAdCallback<MgcAdBean> callback) {
        fail(callback);
    }

    public static void loadIntegralDownloadAd(Context context, IAdCallback<MgcAdBean> callback) {
        fail(callback);
    }

    /**
     * The first ad of the list, or null for an empty one.
     */
    public static MgcAdBean pickAd(Context context, List<MgcAdBean> list) {
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    static void fail(final IAdCallback<MgcAdBean> callback) {
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                callback.onFail(LetoError.SERVER_UNAVAILABLE_CODE, LetoError.SERVER_UNAVAILABLE_MSG);
            }
        });
    }
}
