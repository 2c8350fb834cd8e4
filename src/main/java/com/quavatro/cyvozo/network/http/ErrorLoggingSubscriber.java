/*
 * Subscriber base that logs each error's stack trace under the tag IKNetwork and then calls
 * onFinished. Completion does nothing here, so this class calls onFinished only on error.
 */
package com.quavatro.cyvozo.network.http;

import android.util.Log;

import rx.Subscriber;

/**
 * 自动error处理机制
 */
public abstract class ErrorLoggingSubscriber<T> extends Subscriber<T> {


    @Override
    public void onError(Throwable e) {
        Log.e("IKNetwork", Log.getStackTraceString(e));
        onFinished();
    }


    @Override
    public void onCompleted() {
        // Noop.
    }

    protected abstract void onFinished();

}
