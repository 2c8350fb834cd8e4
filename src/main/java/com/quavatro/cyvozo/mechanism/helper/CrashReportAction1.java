/*
 * Logs errors from RxJava streams: call passes the throwable to handleError, which turns the full
 * stack trace into a string and logs it through IKLog at error level after the tag given to the
 * constructor.
 */
package com.quavatro.cyvozo.mechanism.helper;

import android.util.Log;

import com.quavatro.cyvozo.logger.IKLog;

import rx.functions.Action1;

public class CrashReportAction1 implements Action1<Throwable> {

    private final String tag;

    public CrashReportAction1(final String tag) {
        this.tag = tag;
    }

    @Override
    public void call(Throwable throwable) {
        handleError(throwable);
    }

    public void handleError(Throwable e) {
        final String errorStackTrace = Log.getStackTraceString(e);
        IKLog.error("%s, %s", tag, errorStackTrace);
    }

    static class InkeCustomException extends RuntimeException {
        InkeCustomException(String detailMessage, Throwable throwable) {
            super(detailMessage, throwable);
        }
    }
}
