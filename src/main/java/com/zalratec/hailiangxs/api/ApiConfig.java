/*
 * Keeps the book server's settings in static state and builds one Retrofit client from them on
 * demand, under the class lock. Calls through API go via a dynamic proxy that fetches client()
 * each time, so setBaseUrl, which discards the built client, affects the next call. The OkHttp
 * interceptor rereads the base URL and the host set on every request. It re-points mapped hosts
 * and adds BookApi headers only for the base host and port. The call-adapter factory decides by
 * return type whether a method blocks or yields a main-thread Observable.
 */
package com.zalratec.hailiangxs.api;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Settings and construction of the one book-server client (Retrofit + RxJava 1 + Gson over OkHttp).
 * <ul>
 * <li>Base URL: system property {@code bookapi.baseUrl}, else {@code http://127.0.0.1:8080/};
 * {@link #setBaseUrl(String)} changes it (the client is rebuilt on next use).</li>
 * <li>Host map: full URLs the code names on other hosts (ad host, font CDN) are sent to the base URL's
 * scheme, host and port, path and query kept, when their host is mapped: system property
 * {@code bookapi.hostMap} (comma-separated host names) or {@link #mapHost(String)}.</li>
 * <li>Order key: the 3DES key (24 bytes) of the order data the server sends, shared with the server:
 * system property {@code bookapi.orderKey}, else {@link #DEFAULT_ORDER_KEY}.</li>
 * </ul>
 * Observables run on the io scheduler and deliver on the main thread; {@code ResponseBody} and
 * {@code String} results are fetched synchronously.
 */
public final class ApiConfig {

    public static final String DEFAULT_BASE_URL = "http://127.0.0.1:8080/";
    public static final String DEFAULT_ORDER_KEY = "local.order.3des.key.24b";

    /**
     * Read once at class load; Retrofit.Builder.baseUrl requires the trailing slash that withSlash
     * adds.
     */
    private static String baseUrl = withSlash(System.getProperty("bookapi.baseUrl", DEFAULT_BASE_URL));
    /**
     * Copy-on-write, so the interceptor can read it on OkHttp threads without the class lock while
     * mapHost or clearHostMap write to it.
     */
    private static final Set<String> mappedHosts = new CopyOnWriteArraySet<>();
    private static BookApiClient client;

    static {
        // Entries are trimmed and blanks dropped, e.g. "x.example, ,y.example" maps x.example and
        // y.example.
        for (String host : System.getProperty("bookapi.hostMap", "").split(",")) {
            if (!host.trim().isEmpty()) mappedHosts.add(host.trim());
        }
    }

    /** BookApi's instance: each call goes to the client of the current settings. */
    static final BookApi API = (BookApi) Proxy.newProxyInstance(BookApi.class.getClassLoader(),
            new Class<?>[]{BookApi.class}, (proxy, method, args) -> {
                try {
                    // client() is fetched per call, so after setBaseUrl the next call uses the
                    // rebuilt client while this proxy stays the same.
                    return method.invoke(client(), args);
                } catch (InvocationTargetException e) {
                    // Rethrows the method's own exception, e.g. the RuntimeException of a failed
                    // synchronous fetch, instead of the reflection wrapper.
                    throw e.getCause();
                }
            });

    private ApiConfig() {
    }

    public static synchronized String getBaseUrl() {
        return baseUrl;
    }

    public static synchronized void setBaseUrl(String url) {
        baseUrl = withSlash(url);
        // The next client() rebuilds with this URL. Clients that callers already hold keep
        // resolving relative paths against the old base, though their interceptor sees the new
        // one.
        client = null;
    }

    public static String getOrderKey() {
        return System.getProperty("bookapi.orderKey", DEFAULT_ORDER_KEY);
    }

    private static String withSlash(String url) {
        return url.endsWith("/") ? url : url + "/";
    }

    /** Sends requests for this host to the base URL's host and port. */
    public static void mapHost(String host) {
        // Applies from the next request of any client; the match is exact against HttpUrl.host(),
        // which is lowercase and has no port.
        mappedHosts.add(host);
    }

    public static void clearHostMap() {
        mappedHosts.clear();
    }

    static synchronized BookApiClient client() {
        if (client == null) {
            OkHttpClient http = new OkHttpClient.Builder().addInterceptor(chain -> {
                Request request = chain.request();
                // Parsed per request, so mapping and header decisions follow setBaseUrl even on a
                // client built earlier.
                HttpUrl base = HttpUrl.get(getBaseUrl());
                HttpUrl url = request.url();
                if (mappedHosts.contains(url.host())) {
                    url = url.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
                }
                Request.Builder builder = request.newBuilder().url(url);
                if (url.host().equals(base.host()) && url.port() == base.port()) {
                    for (Map.Entry<String, String> header : BookApi.getHeaderMap().entrySet()) {
                        builder.header(header.getKey(), header.getValue());
                    }
                }
                return chain.proceed(builder.build());
            }).build();
            // Order matters: FileConverter is asked first and claims only File, so every other
            // body and response type falls through to Gson.
            client = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(http)
                    .addConverterFactory(new FileConverter())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(new Adapters())
                    .build()
                    .create(BookApiClient.class);
        }
        return client;
    }

    /** A File part is sent as the file's bytes. */
    private static final class FileConverter extends Converter.Factory {
        @Override
        public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                              Annotation[] methodAnnotations, Retrofit retrofit) {
            if (type != File.class) return null;
            return (Converter<File, RequestBody>) file -> RequestBody.create(MediaType.parse("application/octet-stream"), file);
        }
    }

    /** Observable: io scheduler, results on the main thread; ResponseBody / String: synchronous. */
    private static final class Adapters extends CallAdapter.Factory {
        private final CallAdapter.Factory rx = RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io());

        @Override
        public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
            Class<?> raw = getRawType(returnType);
            // Both raw types read the body as a ResponseBody and execute at once on the caller's
            // thread, so they must not be called on the main thread.
            if (raw == ResponseBody.class || raw == String.class) {
                return new CallAdapter<ResponseBody, Object>() {
                    @Override
                    public Type responseType() {
                        return ResponseBody.class;
                    }

                    @Override
                    public Object adapt(Call<ResponseBody> call) {
                        try {
                            Response<ResponseBody> response = call.execute();
                            if (raw == String.class) {
                                // For String, any non-2xx status such as a 404 yields null instead
                                // of an error; string() reads the body fully and closes it.
                                return response.isSuccessful() ? response.body().string() : null;
                            }
                            if (!response.isSuccessful()) {
                                throw new IOException("HTTP " + response.code() + " " + call.request().url());
                            }
                            // Returned open and unread; the caller reads it, as a stream with
                            // @Streaming, and must close it.
                            return response.body();
                        } catch (IOException e) {
                            // adapt cannot throw checked exceptions, so IO and status failures
                            // leave as a RuntimeException with the IOException as its cause.
                            throw new RuntimeException(e);
                        }
                    }
                };
            }
            @SuppressWarnings("unchecked")
            CallAdapter<Object, Object> adapter = (CallAdapter<Object, Object>) rx.get(returnType, annotations, retrofit);
            // Null lets Retrofit try other factories; with none left, creating a method with that
            // return type fails with IllegalArgumentException.
            if (adapter == null) return null;
            return new CallAdapter<Object, Object>() {
                @Override
                public Type responseType() {
                    return adapter.responseType();
                }

                @Override
                public Object adapt(Call<Object> call) {
                    // observeOn comes after the io subscription, so the request runs on io and
                    // only delivery moves to the main thread.
                    return ((Observable<?>) adapter.adapt(call)).observeOn(AndroidSchedulers.mainThread());
                }
            };
        }
    }
}
