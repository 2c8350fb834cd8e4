package com.quavatro.cyvozo.base.ui.toast;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.quavatro.cyvozo.base.utils.AppContext;

/**
 * Toasts on the application context, from any thread: the toast is shown on the main thread. A
 * new toast replaces the one still showing.
 */
public final class ToastUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static Toast current;
    private static Toast loading;

    private ToastUtils() {
    }

    public static void show(CharSequence message) {
        show(message, Toast.LENGTH_SHORT);
    }

    /**
     * @param duration {@link Toast#LENGTH_SHORT} or {@link Toast#LENGTH_LONG}
     */
    public static void show(final CharSequence message, final int duration) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (current != null) {
                    current.cancel();
                }
                current = Toast.makeText(AppContext.getContext(), message, duration);
                current.show();
            }
        });
    }

    /**
     * Shows a toast the caller built (its own view, gravity and duration), replacing the one still
     * showing.
     */
    public static void show(final Toast toast) {
        if (toast == null) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (current != null) {
                    current.cancel();
                }
                current = toast;
                current.show();
            }
        });
    }

    /**
     * Shows the message as a long toast that stays until {@link #dismissLoading()} or the next
     * loading message.
     */
    public static void showLoading(final CharSequence message) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (loading != null) {
                    loading.cancel();
                }
                loading = Toast.makeText(AppContext.getContext(), message, Toast.LENGTH_LONG);
                loading.show();
            }
        });
    }

    public static void dismissLoading() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (loading != null) {
                    loading.cancel();
                    loading = null;
                }
            }
        });
    }

    private static void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            MAIN.post(r);
        }
    }
}
