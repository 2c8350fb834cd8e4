/*
 * Stand-in for the QQ open SDK (com.tencent.tauth), which Maven Central does not serve. The QQ app
 * is not on this device: an instance keeps the app id it was made for, and the result the QQ app
 * sends back to the calling activity is handed to the listener (done, cancelled or failed).
 * Only the members the app calls.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {
    /** Extras of the result intent: the response text, or an error code and message. */
    public static final String EXTRA_RESPONSE = "response";
    public static final String EXTRA_ERROR_CODE = "error_code";
    public static final String EXTRA_ERROR_MESSAGE = "error_message";

    private final String appId;
    private final Context context;

    private Tencent(String appId, Context context) {
        this.appId = appId;
        this.context = context;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context == null ? null : context.getApplicationContext());
    }

    /** Hands a QQ result to the listener; false when there is no listener to tell. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (listener == null) {
            return false;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
        } else if (data != null && data.hasExtra(EXTRA_ERROR_CODE)) {
            listener.onError(new UiError(data.getIntExtra(EXTRA_ERROR_CODE, -1),
                    data.getStringExtra(EXTRA_ERROR_MESSAGE), null));
        } else {
            String response = data == null ? null : data.getStringExtra(EXTRA_RESPONSE);
            listener.onComplete(response == null ? "" : response);
        }
        return true;
    }

    /** The QQ app's login screen; it answers the calling activity with this request code. */
    public static final String ACTION_LOGIN = "com.tencent.mobileqq.action.LOGIN";
    public static final int REQUEST_LOGIN = 11101;

    private String accessToken;
    private String expiresIn;
    private String openId;

    /** Asks the QQ app to sign in; its answer comes back through onActivityResultData. */
    public void login(Activity activity, String scope, IUiListener listener) {
        Intent intent = new Intent(ACTION_LOGIN).putExtra("appId", appId).putExtra("scope", scope);
        try {
            activity.startActivityForResult(intent, REQUEST_LOGIN);
        } catch (ActivityNotFoundException e) {
            listener.onError(new UiError(-6, "QQ is not installed", e.getMessage()));
        }
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
        this.expiresIn = expiresIn;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    /** The signed-in session: app id, open id and access token. */
    public com.tencent.connect.auth.QQToken getQQToken() {
        return new com.tencent.connect.auth.QQToken(appId, openId, accessToken, expiresIn);
    }

    /** Keys of the share parameters. */
    public static final String SHARE_TITLE = "title";
    public static final String SHARE_SUMMARY = "summary";
    public static final String SHARE_TARGET_URL = "targetUrl";
    public static final String SHARE_IMAGE_URL = "imageUrl";
    /** The QQ app's share screen; it answers the calling activity with these request codes. */
    public static final String ACTION_SHARE = "com.tencent.mobileqq.action.SHARE";
    public static final int REQUEST_QQ_SHARE = 10103;
    public static final int REQUEST_QZONE_SHARE = 10104;

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        startShare(activity, params, REQUEST_QQ_SHARE, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        startShare(activity, params, REQUEST_QZONE_SHARE, listener);
    }

    private void startShare(Activity activity, Bundle params, int requestCode, IUiListener listener) {
        Intent intent = new Intent(ACTION_SHARE).putExtras(params).putExtra("appId", appId);
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            listener.onError(new UiError(-6, "QQ is not installed", e.getMessage()));
        }
    }
}
