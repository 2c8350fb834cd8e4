package torviNor.a;

import android.widget.Toast;

/**
 * Shows one toast at a time: a new one replaces the one still showing.
 */
public final class ToastHelper {
    private static Toast current;

    private ToastHelper() {
    }

    public static synchronized void show(Toast toast) {
        if (current != null) {
            current.cancel();
        }
        current = toast;
        toast.show();
    }
}
