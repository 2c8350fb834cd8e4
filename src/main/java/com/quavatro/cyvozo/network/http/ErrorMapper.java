/*
 * Func1 for error paths, such as onErrorReturn: it logs the throwable's stack trace under the tag
 * IKNetwork, then returns the subclass's mapError value in place of the error.
 */
package com.quavatro.cyvozo.network.http;

import android.util.Log;

import rx.functions.Func1;

/**
 * 自动error处理机制并返回错误提示
 */
public abstract class ErrorMapper<R> implements Func1<Throwable, R> {


    public ErrorMapper() {
    }

    @Override
    public R call(Throwable throwable) {
        return handleError(throwable);
    }

    public R handleError(Throwable throwable) {
        Log.e("IKNetwork", Log.getStackTraceString(throwable));
        return mapError(throwable);
    }


    public abstract R mapError(Throwable throwable);
}
