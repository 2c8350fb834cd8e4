// Stand-in for the face-verification SDK's HTTP helper (com.webank.mbank.wehttp), which Maven
// Central does not serve: one JSON POST, sent on a worker thread, its answer parsed with Gson into
// the given class and handed to the callback on the main thread.
package com.webank.mbank.wehttp;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class WeReq {

    public static final int ERROR_NETWORK = 1;
    public static final int ERROR_SERVER = 2;
    public static final int ERROR_PARSE = 3;

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    private final WeOkHttp http;
    private final String url;
    private String body = "{}";

    WeReq(WeOkHttp http, String url) {
        this.http = http;
        this.url = url;
    }

    public WeReq bodyJson(Object value) {
        body = new Gson().toJson(value);
        return this;
    }

    public <T> void execute(final Class<T> type, final WeCallback<T> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        callback.onStart(this);
        new Thread(() -> {
            http.log("POST " + url + " " + body);
            Request request = new Request.Builder().url(url).post(RequestBody.create(JSON, body)).build();
            try (Response response = http.client().newCall(request).execute()) {
                ResponseBody responseBody = response.body();
                String text = responseBody == null ? "" : responseBody.string();
                http.log(response.code() + " " + text);
                if (!response.isSuccessful()) {
                    main.post(() -> {
                        callback.onFailed(this, ERROR_SERVER, response.code(), response.message(), null);
                        callback.onFinish();
                    });
                    return;
                }
                T value;
                try {
                    value = new Gson().fromJson(text, type);
                } catch (RuntimeException e) {
                    main.post(() -> {
                        callback.onFailed(this, ERROR_PARSE, 0, e.toString(), null);
                        callback.onFinish();
                    });
                    return;
                }
                main.post(() -> {
                    callback.onSuccess(this, value);
                    callback.onFinish();
                });
            } catch (IOException e) {
                main.post(() -> {
                    callback.onFailed(this, ERROR_NETWORK, 0, e.toString(), e);
                    callback.onFinish();
                });
            }
        }, "wehttp").start();
    }

    public interface WeCallback<T> {
        void onStart(WeReq req);

        void onSuccess(WeReq req, T result);

        void onFailed(WeReq req, int type, int code, String message, IOException e);

        void onFinish();
    }
}
