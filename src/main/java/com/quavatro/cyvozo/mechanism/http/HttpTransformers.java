package com.quavatro.cyvozo.mechanism.http;

import android.util.Log;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Steps that requests add to their Observable through compose.
 */
public final class HttpTransformers {

    private HttpTransformers() {
    }

    /** Delivers the answer on the main thread and logs a failure under the caller's tag. */
    public static <T> Observable.Transformer<T, T> withTag(final String tag) {
        return observable -> observable
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(e -> Log.e(tag, "request failed", e));
    }
}
