/*
 * Stand-in for the Weibo SDK (com.sina.weibo.sdk), which Maven Central does not serve. The Weibo
 * app is not on this device; the result it sends back is read from the intent's result code
 * extra (0 done, 1 cancelled, anything else failed) and told to the callback. An intent without
 * that extra is no Weibo result and is left alone.
 */
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;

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

    /** The Weibo app's share screen; it answers the calling activity with this request code. */
    public static final String ACTION_SHARE = "com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY";
    public static final int REQUEST_SHARE = 32973;

    /** Opens the Weibo app's share screen with the text and image; a missing app is a failure. */
    public void shareMessage(String text, String imageUrl, Bitmap image, WbShareCallback callback) {
        Intent intent = new Intent(ACTION_SHARE).putExtra("text", text).putExtra("imageUrl", imageUrl);
        if (image != null) {
            intent.putExtra("image", image);
        }
        try {
            activity.startActivityForResult(intent, REQUEST_SHARE);
        } catch (ActivityNotFoundException e) {
            callback.onWbShareFail();
        }
    }
}
