/*
 * Stand-in for the Weibo SDK (com.sina.weibo.sdk), which Maven Central does not serve. Authorization
 * asks the Weibo app (its SSO screen) for a token; the app is not on this device, so the request
 * fails at once unless some activity answers it. A result that comes back carries the token fields
 * (uid, access_token, expires_in) as extras, or an error code and message.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

public class SsoHandler {
    public static final String ACTION_SSO = "com.sina.weibo.remotessoservice";
    public static final String WEIBO_PACKAGE = "com.sina.weibo";
    public static final int REQUEST_SSO = 32973;
    public static final String EXTRA_ERROR_CODE = "error_code";
    public static final String EXTRA_ERROR = "error";

    private final Activity activity;
    private WbAuthListener listener;

    public SsoHandler(Activity activity) {
        this.activity = activity;
    }

    public void authorize(WbAuthListener listener) {
        this.listener = listener;
        AuthInfo info = WbSdk.getAuthInfo();
        Intent intent = new Intent(ACTION_SSO).setPackage(WEIBO_PACKAGE);
        if (info != null) {
            intent.putExtra("appKey", info.getAppKey())
                    .putExtra("redirectUri", info.getRedirectUrl())
                    .putExtra("scope", info.getScope());
        }
        try {
            activity.startActivityForResult(intent, REQUEST_SSO);
        } catch (ActivityNotFoundException | SecurityException e) {
            this.listener = null;
            if (listener != null) {
                listener.onFailure(new WbConnectErrorMessage("-1", "Weibo app is not installed"));
            }
        }
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        WbAuthListener target = listener;
        if (requestCode != REQUEST_SSO || target == null) {
            return;
        }
        listener = null;
        if (resultCode == Activity.RESULT_CANCELED) {
            target.cancel();
            return;
        }
        Bundle extras = data == null ? null : data.getExtras();
        if (extras != null && extras.containsKey(EXTRA_ERROR_CODE)) {
            target.onFailure(new WbConnectErrorMessage(String.valueOf(extras.get(EXTRA_ERROR_CODE)),
                    extras.getString(EXTRA_ERROR, "")));
            return;
        }
        Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(extras);
        if (token == null) {
            target.onFailure(new WbConnectErrorMessage("-2", "no access token in the result"));
        } else {
            target.onSuccess(token);
        }
    }

    public boolean isWbAppInstalled() {
        try {
            activity.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
