// Stand-in for WeChat OpenSDK's WXAPIFactory (com.tencent.mm.opensdk.openapi). Billing is not
// rebuilt: a PayReq is answered as WeChat answers, by starting the app's declared
// "wxapi.WXPayEntryActivity" with the answer (int extra "errCode"), which handleIntent hands to the
// activity's onResp. The answer is -2 (cancelled by the user), so an order stays unpaid; only a test
// may set answerPaid, then it is 0 (paid). Under Robolectric the package name is the manifest's,
// not the application id WeChat would use, so the activity is looked up among the app's own.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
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
                // Always true and the id is ignored, where OpenSDK registers the app with WeChat.
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                // Requests other than PayReq are dropped yet reported as sent, while OpenSDK hands
                // every request to WeChat.
                if (!(req instanceof PayReq) || context == null) return true;
                try {
                    for (ActivityInfo a : context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
                        if (a.name.endsWith(".wxapi.WXPayEntryActivity")) {
                            context.startActivity(new Intent().setClassName(a.packageName, a.name)
                                    .putExtra("errCode", answerPaid ? 0 : -2).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        }
                    }
                } catch (PackageManager.NameNotFoundException ignored) {
                }
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra("errCode")) return false;
                BaseResp resp = new BaseResp();
                resp.errCode = intent.getIntExtra("errCode", -1);
                // Only onResp is ever called; OpenSDK's handleIntent gives a request from WeChat
                // to onReq.
                handler.onResp(resp);
                return true;
            }
        };
    }
}
