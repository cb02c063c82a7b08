// Stand-in for the game SDK's MGCApiUtil (com.vallavan.lib.leto.mgc.util): coin requests to the SDK's own
// server, which can't be had: each answers on the main looper through the callback's failure path
// (LetoError.SERVER_UNAVAILABLE with its message); an exchange report is logged.
package com.vallavan.lib.leto.mgc.util;

import android.content.Context;

import com.pelnefen.game.base.bean.LetoError;
import com.pelnefen.game.base.http.HttpCallbackDecode;
import com.vallavan.lib.leto.mgc.bean.AddCoinResultBean;
import com.vallavan.lib.leto.mgc.bean.GetUserCoinResultBean;
import com.vallavan.lib.leto.mgc.thirdparty.ExchangeResult;
import com.vallavan.lib.leto.trace.LetoTrace;
import com.vallavan.lib.leto.utils.MainHandler;

public class MGCApiUtil {
    public static void getUserCoin(Context context, HttpCallbackDecode<GetUserCoinResultBean> callback) {
        fail(callback);
    }

    public static void addCoin(Context context, String gameId, int coin, String extra, int type, HttpCallbackDecode<AddCoinResultBean> callback) {
        fail(callback);
    }

    public static void reportThirdpartyExchange(Context context, ExchangeResult result) {
        LetoTrace.d("MGCApiUtil", "exchange " + result.getOrderId() + " status " + result.getStatus() + ": no server to report to");
    }

    private static void fail(final HttpCallbackDecode<?> callback) {
        if (callback == null) return;
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(LetoError.SERVER_UNAVAILABLE, LetoError.SERVER_UNAVAILABLE_MSG);
                callback.onFinish();
            }
        });
    }
}
