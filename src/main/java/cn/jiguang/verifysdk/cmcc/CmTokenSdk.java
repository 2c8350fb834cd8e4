package cn.jiguang.verifysdk.cmcc;

import android.content.Context;

import com.cmic.sso.sdk.auth.AuthnHelper;
import com.cmic.sso.sdk.auth.TokenListener;

/**
 * The China Mobile SDK calls of the login flow: the pre-login (getToken, requestToken) and the
 * login proper (preLogin, which turns the held pre-login into a token).
 */
public final class CmTokenSdk {
    private static String appId;
    private static String appKey;

    private CmTokenSdk() {
    }

    public static void getToken(Context context, String id, String key, TokenListener listener) {
        appId = id;
        appKey = key;
        AuthnHelper.getInstance(context).getPhoneInfo(id, key, listener);
    }

    public static void requestToken(Context context, String id, String key, TokenListener listener) {
        getToken(context, id, key, listener);
    }

    public static void preLogin(Context context, TokenListener listener) {
        AuthnHelper.getInstance(context).loginAuth(appId, appKey, listener);
    }
}
