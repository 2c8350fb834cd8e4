// Stand-in for UIThreadHelper of serenegiant's libcommon utilities (com.serenegiant.utils), not on Maven Central:
// runs a task on the main (UI) thread, written from its callers.
package com.serenegiant.utils;

import android.os.Handler;
import android.os.Looper;

public final class UIThreadHelper {
    private static final Handler UI_HANDLER = new Handler(Looper.getMainLooper());

    private UIThreadHelper() {
    }

    /** Runs task at once when called on the UI thread, else posts it there. */
    public static void runOnUiThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            UI_HANDLER.post(task);
        }
    }
}
