/*
 * Stand-in for the QQ open SDK (com.tencent.tauth), which Maven Central does not serve. The QQ app
 * is not on this device: an instance keeps the app id it was made for, and the result the QQ app
 * sends back to the calling activity is handed to the listener (done, cancelled or failed).
 * Only the members the app calls.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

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
}
