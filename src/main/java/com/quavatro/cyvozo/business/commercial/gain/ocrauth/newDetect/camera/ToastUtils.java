/*
 * Shows short toasts, at most one every two seconds, and keeps the current toast in a shared
 * static field so the next one can cancel it first.
 */
package com.quavatro.cyvozo.business.commercial.gain.ocrauth.newDetect.camera;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class ToastUtils {
    private static Toast toast = null;
    private static long lastShowTime = 0;

    /**
     * The first call always passes, since lastShowTime starts at 0. If a toast is shown at t, a
     * call at t+1500 is dropped rather than queued, and a call at t+2000 is shown.
     */
    public static void show(Context context, String string) {
        // 2秒后才可弹出下个消息
        if (System.currentTimeMillis() - lastShowTime >= 2000) {
            ToastUtils.cancel();
            toast = Toast.makeText(context, string, Toast.LENGTH_SHORT);
            Log.i("showToast", "showToast");
            toast.show();
            lastShowTime = System.currentTimeMillis();
        }
    }

    public static void cancel() {
        if (null != toast) {
            toast.cancel();
            toast = null;
        }
    }
}
