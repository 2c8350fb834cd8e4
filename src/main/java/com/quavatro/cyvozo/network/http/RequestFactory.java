/*
 * Builds GET, POST and PUT requests with optional headers and returns them as lazy Observables of
 * NetworkResult through CallObservable, passing the retry settings along. No traffic happens here.
 * The Call created from the shared client only carries the request, and CallEmitter makes and
 * enqueues a fresh Call from it when the Observable is subscribed.
 */
package com.quavatro.cyvozo.network.http;

import com.quavatro.cyvozo.network.http.retry.RetryPolicy;
import com.quavatro.cyvozo.network.http.priority.Priority;

import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import rx.Observable;

/**
 * 封装OKHttp Request
 */

class RequestFactory {
    /**
     * JSON_TYPE labels jsonBody and jsonArrayBody; TEXT_TYPE labels the plain, byte and string
     * bodies in RequestBodyFactory.
     */
    public static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    public static final MediaType TEXT_TYPE = MediaType.parse("text/plain; charset=utf-8");

    /**
     * synchronized only serialises building the request. Execution happens later, on subscription,
     * outside the lock.
     */
    static synchronized Observable<NetworkResult> get(String url, Map<String, String> headers,
                                                       boolean retryEnabled, RetryPolicy retryPolicy, Priority priority) {
        Request request = RequestFactory.addHeaders(new Request.Builder(), headers)
                .url(url)
                .build();
        Call call = HttpClientHolder.getClient().newCall(request);
        // The same shared client is passed on, so each subscription's new Call uses its timeouts,
        // TLS settings and dispatcher.
        CallObservable callObservable = CallObservable.create(HttpClientHolder.getClient(), call)
                .setRetry(retryEnabled)
                .setRetryPolicy(retryPolicy);
        return callObservable.toObservable();
    }

    static synchronized Observable<NetworkResult> post(String url, RequestBody requestBody,
                                                        Map<String, String> headers, boolean retryEnabled,
                                                        RetryPolicy retryPolicy, Priority priority) {
        Request request = RequestFactory.addHeaders(new Request.Builder(), headers)
                .url(url)
                .post(requestBody)
                .build();
        Call call = HttpClientHolder.getClient().newCall(request);

        CallObservable callObservable = CallObservable.create(HttpClientHolder.getClient(), call)
                .setRetry(retryEnabled)
                .setRetryPolicy(retryPolicy);
        return callObservable.toObservable();
    }


    static synchronized Observable<NetworkResult> put(String url, RequestBody requestBody,
                                                       Map<String, String> headers, boolean retryEnabled,
                                                       RetryPolicy retryPolicy, Priority priority) {
        Request request = RequestFactory.addHeaders(new Request.Builder(), headers)
                .url(url)
                .put(requestBody)
                .build();
        Call call = HttpClientHolder.getClient().newCall(request);

        CallObservable callObservable = CallObservable.create(HttpClientHolder.getClient(), call)
                .setRetry(retryEnabled)
                .setRetryPolicy(retryPolicy);
        return callObservable.toObservable();
    }

    /**
     * Adds each map entry as a header and returns the same builder for chaining; a null map leaves
     * the builder unchanged.
     */
    static Request.Builder addHeaders(Request.Builder builder, Map<String, String> headers) {
        if (headers != null) {
            Set<String> keys = headers.keySet();
            for (String key : keys) {
                builder.addHeader(key, headers.get(key));
            }
        }
        return builder;
    }
}
