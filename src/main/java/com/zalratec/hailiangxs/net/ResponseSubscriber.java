/*
 * Adapts an Rx Subscriber into success, failure and result callbacks: onNext keeps only the latest
 * value, then onCompleted or onError routes it to subclasses. A BaseBean with code 10009 becomes
 * an EventBus TokenFailedEvent instead.
 */
package com.zalratec.hailiangxs.net;

import com.zalratec.hailiangxs.bean.BaseBean;
import com.zalratec.hailiangxs.bean.TokenFailedEvent;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

public abstract class ResponseSubscriber<T> extends Subscriber<T> {

    /**
     * Overwritten by each onNext, so only the last emission reaches onSuccess; stays null if
     * nothing was emitted.
     */
    protected T lastValue = null;

    @Override
    public abstract void onStart();

    @Override
    public void onCompleted() {
        //token失效时发出通知
        try {
            if (lastValue != null) {
                if (lastValue instanceof BaseBean) {
                    BaseBean bean = (BaseBean) lastValue;
                    if (bean.code == 10009) {
                        EventBus.getDefault().post(new TokenFailedEvent());
                        // Returning here skips both onSuccess and onResult for this response.
                        return;
                    }
                }
            }
        } catch (Exception e) {
        }
        // Exceptions from onSuccess are printed, not propagated, so onResult(true, ...) still
        // runs.
        try {
            onSuccess(lastValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        onResult(true, lastValue, null);
    }

    @Override
    public void onError(Throwable e) {
        try {
            // Failures inside onFailure are likewise printed so onResult(false, null, e) is always
            // reached.
            onFailure(e.getMessage());
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        onResult(false, null, e);
    }

    @Override
    public void onNext(T t) {
        lastValue = t;
    }

    /**
     * 成功的回调
     *
     * @param data T 泛型
     */
    public abstract void onSuccess(T data);

    /**
     * 失败的回调
     */
    public abstract void onFailure(String message);

    /**
     * 结果的回调
     */
    public abstract void onResult(boolean success, T response, Throwable e);
}
