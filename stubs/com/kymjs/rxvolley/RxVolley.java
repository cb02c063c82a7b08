// Stand-in for RxVolley (com.kymjs.rxvolley), the game SDK's HTTP helper: a GET built with Builder is
// handed on to OkHttp (served); its answer goes to the HttpCallback on the main looper. No cache.
package com.kymjs.rxvolley;

import android.os.Handler;
import android.os.Looper;

import com.kymjs.rxvolley.client.HttpCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class RxVolley {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private RxVolley() {
    }

    public static class Builder {
        private Object tag;
        private String url;
        private HttpCallback callback;

        public Builder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public Builder shouldCache(boolean shouldCache) {
            // The flag is dropped here, while RxVolley's builder uses it to decide whether the
            // answer may be cached.
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder callback(HttpCallback callback) {
            this.callback = callback;
            return this;
        }

        public void doTask() {
            final HttpCallback cb = callback;
            Request request = new Request.Builder().url(url).tag(tag).get().build();
            CLIENT.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    answer(cb, false, -1, String.valueOf(e.getMessage()));
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        String body = response.body() != null ? response.body().string() : "";
                        answer(cb, response.isSuccessful(), response.code(), response.isSuccessful() ? body : response.message());
                    } catch (IOException e) {
                        answer(cb, false, -1, String.valueOf(e.getMessage()));
                    } finally {
                        response.close();
                    }
                }
            });
        }
    }

    private static void answer(final HttpCallback cb, final boolean ok, final int code, final String text) {
        if (cb == null) return;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (ok) cb.onSuccess(text);
                else cb.onFailure(code, text);
                cb.onFinish();
            }
        });
    }
}
