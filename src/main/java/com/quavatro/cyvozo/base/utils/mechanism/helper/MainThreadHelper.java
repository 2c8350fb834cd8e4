package com.quavatro.cyvozo.base.utils.mechanism.helper;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread. Each call returns a Runnable that takes the work back if it has
 * not run yet, so a screen part can drop it when it stops.
 */
public final class MainThreadHelper {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private MainThreadHelper() {
    }

    /** Queues the task on the main thread, behind what is already queued there. */
    public static Runnable post(Runnable task) {
        MAIN.post(task);
        return () -> MAIN.removeCallbacks(task);
    }

    /** Runs the task at once when called on the main thread, else queues it there. */
    public static Runnable runOnMainThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
            return () -> {
            };
        }
        return post(task);
    }
}
