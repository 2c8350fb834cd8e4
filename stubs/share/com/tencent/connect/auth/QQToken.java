/*
 * Stand-in for the QQ open SDK's session token (com.tencent.connect.auth.QQToken), which Maven
 * Central does not serve: the app id, open id and access token of a QQ sign-in.
 */
package com.tencent.connect.auth;

public class QQToken {
    private final String appId;
    private final String openId;
    private final String accessToken;
    private final String expiresIn;

    public QQToken(String appId, String openId, String accessToken, String expiresIn) {
        this.appId = appId;
        this.openId = openId;
        this.accessToken = accessToken;
        this.expiresIn = expiresIn;
    }

    public String getAppId() {
        return appId;
    }

    public String getOpenId() {
        return openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public boolean isSessionValid() {
        return accessToken != null && openId != null;
    }
}
