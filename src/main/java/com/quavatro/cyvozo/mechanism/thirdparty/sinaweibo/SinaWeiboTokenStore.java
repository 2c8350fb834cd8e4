package com.quavatro.cyvozo.mechanism.thirdparty.sinaweibo;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * Keeps the last Weibo token in the app's preferences. readToken answers an empty token when none
 * was saved.
 */
public final class SinaWeiboTokenStore {
    private static final String PREFS = "com_weibo_sdk_android";
    private static final String KEY_UID = "uid";
    private static final String KEY_TOKEN = "access_token";
    private static final String KEY_REFRESH = "refresh_token";
    private static final String KEY_EXPIRES = "expires_in";

    private SinaWeiboTokenStore() {
    }

    public static void save(Context context, Oauth2AccessToken token) {
        if (context == null || token == null) {
            return;
        }
        prefs(context).edit()
                .putString(KEY_UID, token.getUid())
                .putString(KEY_TOKEN, token.getToken())
                .putString(KEY_REFRESH, token.getRefreshToken())
                .putLong(KEY_EXPIRES, token.getExpiresTime())
                .apply();
    }

    public static Oauth2AccessToken readToken(Context context) {
        Oauth2AccessToken token = new Oauth2AccessToken();
        if (context == null) {
            return token;
        }
        SharedPreferences prefs = prefs(context);
        token.setUid(prefs.getString(KEY_UID, ""));
        token.setToken(prefs.getString(KEY_TOKEN, ""));
        token.setRefreshToken(prefs.getString(KEY_REFRESH, ""));
        token.setExpiresTime(prefs.getLong(KEY_EXPIRES, 0));
        return token;
    }

    public static void clear(Context context) {
        if (context != null) {
            prefs(context).edit().clear().apply();
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
