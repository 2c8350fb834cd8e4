package com.quavatro.cyvozo.mechanism.http;

/**
 * Callback of the older request helpers: onStart before the request, onResult with the result
 * (null on failure) and the result code, onFinish at the end; onFailure is the implementers' own
 * hook for a failed request.
 */
public interface HttpCallback<T> {

    void onResult(T result, int code);

    default void onStart() {
    }

    default void onFinish() {
    }

    default void onFailure() {
    }
}
