package cn.jiguang.verifysdk.api;

import android.content.Context;

/**
 * The SDK's public entry points.
 */
public final class JVerificationInterface {
    private JVerificationInterface() {
    }

    public static void preLogin(Context context, int timeout, PreLoginListener listener) {
        VerifySDK.getInstance().preLogin(context, timeout, listener);
    }

    public static void loginAuth(Context context, int timeout, VerifyListener listener) {
        VerifySDK.getInstance().loginAuth(context, timeout, listener);
    }

    public static void clearPreLoginCache(Context context) {
        VerifySDK.getInstance().clearPreLoginCache(context);
    }
}
