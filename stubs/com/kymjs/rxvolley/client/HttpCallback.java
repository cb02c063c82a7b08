// Stand-in for RxVolley's HttpCallback (com.kymjs.rxvolley.client): the answer of one request, on the
// main looper: onSuccess(body) for an HTTP 2xx answer, else onFailure(HTTP code, or -1 when no
// answer came, message); then onFinish. The game SDK's HttpCallbackDecode extends it.
package com.kymjs.rxvolley.client;

public abstract class HttpCallback {
    public void onSuccess(String t) {
    }

    public void onFailure(int errorNo, String strMsg) {
    }

    public void onFinish() {
    }
}
