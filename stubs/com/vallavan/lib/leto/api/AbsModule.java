// Stand-in for the game SDK's AbsModule (com.vallavan.lib.leto.api): base of a JS-API module of a game
// container. The container is the module's context when that context is an ILetoContainer. Events go
// to the game through the container; a handler's answer (ValueCallback) comes once the event is sent,
// as the game engine that would answer is not rebuilt.
package com.vallavan.lib.leto.api;

import android.content.Context;
import android.os.Looper;
import android.webkit.ValueCallback;

import com.vallavan.lib.leto.interfaces.ILetoContainer;
import com.vallavan.lib.leto.utils.MainHandler;

public abstract class AbsModule {
    protected Context mContext;
    protected ILetoContainer mLetoContainer;
    private int requestingCode;
    private boolean destroyed;

    public AbsModule(Context context) {
        mContext = context;
        if (context instanceof ILetoContainer) mLetoContainer = (ILetoContainer) context;
    }

    public ILetoContainer getLetoContainer() {
        return mLetoContainer;
    }

    public void runOnUiThread(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else MainHandler.getInstance().post(r);
    }

    public void notifyServiceSubscribeHandler(String event, String params) {
        notifyServiceSubscribeHandler(event, params, null);
    }

    public void notifyServiceSubscribeHandler(String event, String params, ValueCallback<String> callback) {
        if (mLetoContainer != null) mLetoContainer.notifyServiceSubscribeHandler(event, params, 0);
        if (callback != null) callback.onReceiveValue("{}");
    }

    public void setRequestingCode(int code) {
        requestingCode = code;
    }

    public int getRequestingCode() {
        return requestingCode;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public void onDestroy() {
        destroyed = true;
    }
}
