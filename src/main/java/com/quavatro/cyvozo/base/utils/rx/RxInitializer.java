package com.quavatro.cyvozo.base.utils.rx;

import android.util.Log;

import rx.plugins.RxJavaHooks;

/**
 * Sets up RxJava for the app at start: an error that no subscriber handles (a task run through
 * {@link RxExecutors}, or a subscriber without onError) is logged instead of ending the process.
 */
public final class RxInitializer {

    private static final String TAG = "RxInitializer";

    private RxInitializer() {
    }

    public static void init() {
        RxJavaHooks.setOnError(e -> Log.e(TAG, "undelivered Rx error", e));
    }
}
