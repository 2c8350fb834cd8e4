package com.quavatro.cyvozo.network.http;

import android.util.Log;

import rx.Subscriber;

/**
 * Subscriber that only starts a stream: values and completion are ignored, an error is logged
 * with the tag the caller gave.
 */
public class DefaultSubscriber<T> extends Subscriber<T> {
    private final String tag;

    public DefaultSubscriber(String tag) {
        this.tag = tag;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        Log.e("DefaultSubscriber", tag, e);
    }

    @Override
    public void onNext(T t) {
    }
}
