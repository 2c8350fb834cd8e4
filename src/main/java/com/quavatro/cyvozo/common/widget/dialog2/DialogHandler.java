/*
 * Declares a handler applied to a dialog with string parameters, plus a boolean query.
 */
package com.quavatro.cyvozo.common.widget.dialog2;

import android.app.Dialog;

public interface DialogHandler {
    void handle(Dialog dialog, String... params);
    boolean isActive();
}
