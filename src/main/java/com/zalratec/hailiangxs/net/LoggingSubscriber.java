/*
 * Gives ResponseSubscriber empty success, result and start callbacks, and logs each failure
 * message at info level under a fixed tag.
 */
package com.zalratec.hailiangxs.net;

import android.util.Log;

/**
 * 失败时输出日志
 */
public class LoggingSubscriber<T> extends ResponseSubscriber<T> {

    @Override
    public void onSuccess(T data) {

    }

    @Override
    public void onResult(boolean success, T response, Throwable e) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onFailure(String message) {
        Log.i("失败",message);
    }
}
