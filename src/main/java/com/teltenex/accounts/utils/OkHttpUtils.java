/*
 * Runs asynchronous HTTP GET requests on one shared OkHttp client and delivers every outcome to
 * ResultCallback on the main thread. Outcomes include a malformed URL, a network error, a non-2xx
 * status, a body read error and success. The callback may be null, in which case results are
 * dropped.
 */
package com.teltenex.accounts.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 异步GET请求，结果回调在主线程
 */
public class OkHttpUtils {

    /**
     * This one client is shared by all requests, with a 10-second connect timeout and a 30-second
     * read timeout.
     */
    public static OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    public interface ResultCallback<T> {
        void onSuccess(T response);

        void onFailure(Exception e);
    }

    public static void get(String url, final ResultCallback<String> callback) {
        Request request;
        try {
            // OkHttp throws IllegalArgumentException for a malformed URL. The request is then
            // never sent, and the error goes through the same main-thread failure path.
            request = new Request.Builder().url(url).get().build();
        } catch (final IllegalArgumentException e) {
            postFailure(callback, e);
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postFailure(callback, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // Any non-2xx status becomes an IOException such as "HTTP 404" instead of
                    // passing the error body to onSuccess.
                    if (!response.isSuccessful()) {
                        postFailure(callback, new IOException("HTTP " + response.code()));
                        return;
                    }
                    // The body is read on OkHttp's background thread before posting, because
                    // string() does blocking I/O and the response is closed in the finally block.
                    final String body = response.body().string();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onSuccess(body);
                            }
                        }
                    });
                } catch (IOException e) {
                    postFailure(callback, e);
                } finally {
                    // The response is closed on every path, including the early return for a
                    // non-2xx status.
                    response.close();
                }
            }
        });
    }

    private static void postFailure(final ResultCallback<String> callback, final Exception e) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFailure(e);
                }
            }
        });
    }
}
