/*
 * Renames LoggingSubscriber's callbacks for subclasses. Failures pass from onFailure to onFail,
 * and the end-of-request callback passes from onResult to onFinish, which is empty by default.
 */
package com.zalratec.hailiangxs.rxjava;

import com.zalratec.hailiangxs.net.LoggingSubscriber;

/**
 * LoggingSubscriber under the names its callers use: onFail for onFailure, onFinish for onResult.
 */
public class SimpleEasySubscriber<T> extends LoggingSubscriber<T> {

    @Override
    public void onFailure(String message) {
        onFail(message);
    }

    /**
     * 失败的回调（默认输出日志）
     */
    public void onFail(String message) {
        // Calls the parent directly, so the default log runs without looping back into onFailure.
        super.onFailure(message);
    }

    @Override
    public void onResult(boolean success, T response, Throwable e) {
        onFinish(success, response, e);
    }

    /**
     * 结束的回调，成功或失败都会调用
     */
    public void onFinish(boolean success, T response, Throwable e) {
    }
}
