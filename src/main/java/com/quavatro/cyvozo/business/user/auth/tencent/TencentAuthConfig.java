package com.quavatro.cyvozo.business.user.auth.tencent;

/**
 * The face-verification service's settings. The app holds no account with that service, so the app
 * id is empty and the verification SDK refuses to log in with it.
 */
public final class TencentAuthConfig {

    public static final String appId = "";

    private TencentAuthConfig() {
    }
}
