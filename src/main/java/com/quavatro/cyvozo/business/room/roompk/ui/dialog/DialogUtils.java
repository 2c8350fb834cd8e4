package com.quavatro.cyvozo.business.room.roompk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;

/**
 * Shows a PK dialog unless the screen it belongs to is already finishing.
 */
public final class DialogUtils {

    private DialogUtils() {
    }

    public static void show(Dialog dialog) {
        if (dialog == null || dialog.isShowing()) {
            return;
        }
        Activity owner = dialog.getOwnerActivity();
        if (owner != null && owner.isFinishing()) {
            return;
        }
        dialog.show();
    }
}
