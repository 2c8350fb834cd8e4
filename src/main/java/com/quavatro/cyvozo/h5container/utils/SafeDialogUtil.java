package com.quavatro.cyvozo.h5container.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;

import com.quavatro.cyvozo.logger.IKLog;

/**
 * Shows a dialog only while the activity it belongs to is alive, so a late show does not crash.
 */
public final class SafeDialogUtil {

    private SafeDialogUtil() {
    }

    public static void safeShow(Dialog dialog) {
        if (dialog == null || dialog.isShowing()) {
            return;
        }
        Activity activity = findActivity(dialog.getContext());
        if (activity != null && (activity.isFinishing() || activity.isDestroyed())) {
            return;
        }
        try {
            dialog.show();
        } catch (RuntimeException e) {
            IKLog.errorWithThrowable(e, "SafeDialogUtil: dialog not shown");
        }
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
