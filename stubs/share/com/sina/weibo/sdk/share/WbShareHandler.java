/*
 * Stand-in for the Weibo SDK (com.sina.weibo.sdk), which Maven Central does not serve. The Weibo
 * app is not on this device; the result it sends back is read from the intent's result code
 * extra (0 done, 1 cancelled, anything else failed) and told to the callback. An intent without
 * that extra is no Weibo result and is left alone.
 */
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;

public class WbShareHandler {
    public static final String EXTRA_RESULT_CODE = "result_code";
    public static final int RESULT_OK = 0;
    public static final int RESULT_CANCEL = 1;

    private final Activity activity;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    public void doResultIntent(Intent data, WbShareCallback callback) {
        if (data == null || callback == null || !data.hasExtra(EXTRA_RESULT_CODE)) {
            return;
        }
        int code = data.getIntExtra(EXTRA_RESULT_CODE, -1);
        if (code == RESULT_OK) {
            callback.onWbShareSuccess();
        } else if (code == RESULT_CANCEL) {
            callback.onWbShareCancel();
        } else {
            callback.onWbShareFail();
        }
    }
}
