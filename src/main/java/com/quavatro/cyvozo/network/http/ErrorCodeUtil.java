package com.quavatro.cyvozo.network.http;

/**
 * The result code a request's callback reports for a response's error code: the back end's
 * dm_error (0 on success), or HttpResponse's own codes when no answer could be read.
 */
public final class ErrorCodeUtil {

    private ErrorCodeUtil() {
    }

    public static int getErrorCode(int errorCode) {
        return errorCode;
    }
}
