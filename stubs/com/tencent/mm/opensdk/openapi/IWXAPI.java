// Stand-in for WeChat OpenSDK's IWXAPI (com.tencent.mm.opensdk.openapi): the link to the WeChat app.
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    /**
     * OpenSDK's IWXAPI also has isWXAppInstalled, unregisterApp and detach, which this stub omits.
     */
    boolean sendReq(BaseReq req);

    /** Reads WeChat's answer from the intent that started a wxapi activity and hands it to the handler. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
