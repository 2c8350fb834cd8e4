package com.quavatro.cyvozo.business.login;

/**
 * Whether a login is still being completed (its result not yet committed); LoginResultSubscriber
 * clears it once the session is stored.
 */
public class LoginUtils {

    private static volatile boolean loginPending;

    public static boolean isLoginPending() {
        return loginPending;
    }

    public static void setLoginPending(boolean pending) {
        loginPending = pending;
    }
}
