/*
 * Adds one more renaming layer on top of SimpleEasySubscriber. The end-of-request callback reaches
 * subclasses as onComplete, which does nothing unless a subclass overrides it.
 */
package com.zalratec.hailiangxs.rx;

import com.zalratec.hailiangxs.rxjava.SimpleEasySubscriber;

/**
 * SimpleEasySubscriber with onFinish under the name its callers use: onComplete.
 */
public class SimpleSubscriber<T> extends SimpleEasySubscriber<T> {

    @Override
    public void onFinish(boolean success, T response, Throwable e) {
        onComplete(success, response, e);
    }

    /**
     * 结束的回调，成功或失败都会调用
     */
    public void onComplete(boolean success, T response, Throwable e) {
    }
}
