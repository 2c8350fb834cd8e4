package com.quavatro.cyvozo.business.login.exception;

/**
 * A failed login: errorType 1 is a failure of the third-party authorization, any other type a
 * refusal by the server; loginType names the way of login, code and detailMessage are what the
 * authorization or the server answered.
 */
public class AuthException extends RuntimeException {

    public static final int TYPE_THIRD_AUTH = 1;
    public static final int TYPE_SERVER = 2;

    public final int errorType;
    public final String loginType;
    public final int code;
    public final String detailMessage;

    public AuthException(int errorType, String loginType, String message, int code, String detailMessage) {
        super(message);
        this.errorType = errorType;
        this.loginType = loginType;
        this.code = code;
        this.detailMessage = detailMessage;
    }

    /** The same, caused by cause (a parse or I/O failure of the sign-in answer). */
    public AuthException(Throwable cause, int errorType, String loginType, String message, int code, String detailMessage) {
        super(message, cause);
        this.errorType = errorType;
        this.loginType = loginType;
        this.code = code;
        this.detailMessage = detailMessage;
    }
}
