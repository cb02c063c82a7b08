// Stand-in for the game SDK's HttpCallbackDecode (com.pelnefen.game.base.http): an RxVolley HttpCallback
// whose JSON answer is read with Gson into the callback's type argument and handed to onDataSuccess;
// a failed request (or an answer that doesn't read) goes to onFailure(code, message). The SDK's server
// can't be had, so in this build every request ends in onFailure.
package com.pelnefen.game.base.http;

import android.content.Context;

import com.google.gson.Gson;
import com.kymjs.rxvolley.client.HttpCallback;
import com.pelnefen.game.base.bean.LetoError;
import com.vallavan.lib.leto.trace.LetoTrace;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class HttpCallbackDecode<T> extends HttpCallback {
    protected final Context context;

    public HttpCallbackDecode(Context context, String loadingMessage) {
        this.context = context;
    }

    public abstract void onDataSuccess(T data);

    public void onFailure(String code, String msg) {
        LetoTrace.w("HttpCallbackDecode", code + ": " + msg);
    }

    @Override
    public void onSuccess(String body) {
        T data;
        try {
            Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
            data = new Gson().fromJson(body, type);
        } catch (Exception e) {
            onFailure(LetoError.UNKNOW_EXCEPTION, String.valueOf(e.getMessage()));
            return;
        }
        onDataSuccess(data);
    }

    @Override
    public void onFailure(int errorNo, String strMsg) {
        onFailure(String.valueOf(errorNo), strMsg);
    }
}
