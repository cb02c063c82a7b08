// Stand-in for WeChat OpenSDK's WXAPIFactory (com.tencent.mm.opensdk.openapi). Billing is not
// rebuilt: sendReq takes the request (returns true) and no payment result comes back, so an order
// stays unpaid. Only a test may set answerPaid: then a PayReq is answered paid, by starting the app's
// result page "<package>.wxapi.WXPayEntryActivity" with the int extra "errCode" = 0 (nothing is
// started when the app declares no such activity).
package com.tencent.mm.opensdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelpay.PayReq;

public final class WXAPIFactory {
    /** Test-only switch: answer payments as paid. */
    public static volatile boolean answerPaid;

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (answerPaid && req instanceof PayReq && context != null) {
                    Intent intent = new Intent().setComponent(new ComponentName(context.getPackageName(),
                            context.getPackageName() + ".wxapi.WXPayEntryActivity"));
                    intent.putExtra("errCode", 0).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (intent.resolveActivity(context.getPackageManager()) != null) context.startActivity(intent);
                }
                return true;
            }
        };
    }
}
