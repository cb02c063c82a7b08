// Stand-in for the game SDK's AdCacheUtil (com.pelnefen.game.base.ad.util): the default video ad saved by
// LetoFileUtil.saveJson under "AD_VIDEO_DEFAULT", read back (null when none).
package com.pelnefen.game.base.ad.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.pelnefen.game.base.ad.bean.mgc.MgcAdBean;
import com.pelnefen.game.base.util.LetoFileUtil;

public class AdCacheUtil {
    public static MgcAdBean getCachedDefaultVideoAd(Context context) {
        String json = LetoFileUtil.loadStringFromFile(context, "AD_VIDEO_DEFAULT");
        if (TextUtils.isEmpty(json)) return null;
        try {
            return new Gson().fromJson(json, MgcAdBean.class);
        } catch (Exception e) {
            return null;
        }
    }
}
