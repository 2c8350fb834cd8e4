/*
 * Stand-in for the Weibo SDK (com.sina.weibo.sdk), which Maven Central does not serve: the OAuth
 * token the Weibo app hands back (uid, access token, refresh token, lifetime in seconds), read from
 * and written to a Bundle under the OAuth field names.
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {
    public static final String KEY_UID = "uid";
    public static final String KEY_ACCESS_TOKEN = "access_token";
    public static final String KEY_EXPIRES_IN = "expires_in";
    public static final String KEY_REFRESH_TOKEN = "refresh_token";

    private String uid = "";
    private String token = "";
    private String refreshToken = "";
    private long expiresTime;

    public Oauth2AccessToken() {
    }

    public Oauth2AccessToken(String token, String expiresInSeconds) {
        this.token = token == null ? "" : token;
        setExpiresIn(expiresInSeconds);
    }

    /** Null when the bundle holds no access token. */
    public static Oauth2AccessToken parseAccessToken(Bundle bundle) {
        if (bundle == null || TextUtils.isEmpty(bundle.getString(KEY_ACCESS_TOKEN))) {
            return null;
        }
        Object expiresIn = bundle.get(KEY_EXPIRES_IN);
        Oauth2AccessToken result = new Oauth2AccessToken(bundle.getString(KEY_ACCESS_TOKEN),
                expiresIn == null ? "0" : String.valueOf(expiresIn));
        result.setUid(bundle.getString(KEY_UID, ""));
        result.setRefreshToken(bundle.getString(KEY_REFRESH_TOKEN, ""));
        return result;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(token) && expiresTime > System.currentTimeMillis();
    }

    public Bundle getBundle() {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_UID, uid);
        bundle.putString(KEY_ACCESS_TOKEN, token);
        bundle.putString(KEY_REFRESH_TOKEN, refreshToken);
        long left = Math.max(0, expiresTime - System.currentTimeMillis()) / 1000;
        bundle.putString(KEY_EXPIRES_IN, String.valueOf(left));
        return bundle;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid == null ? "" : uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token == null ? "" : token;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken == null ? "" : refreshToken;
    }

    public long getExpiresTime() {
        return expiresTime;
    }

    public void setExpiresTime(long expiresTime) {
        this.expiresTime = expiresTime;
    }

    public void setExpiresIn(String seconds) {
        long value = 0;
        try {
            value = seconds == null ? 0 : Long.parseLong(seconds.trim());
        } catch (NumberFormatException ignored) {
            value = 0;
        }
        expiresTime = value > 0 ? System.currentTimeMillis() + value * 1000 : 0;
    }
}
