/*
 * Static helpers that show the alert and confirm dialogs. Each helper builds a fresh dialog, fills
 * in its text, attaches the caller's listener and shows it.
 */
package com.quavatro.cyvozo.h5container.ui;

import android.content.Context;

import com.quavatro.cyvozo.base.ui.dialog.InkeDialogOneButton;

public class WebViewUiManager {
    public static void showJsAlertDialog(Context context, String message, InkeDialogOneButton.OnConfirmListener listener) {
        // A null context returns without creating a dialog, so the listener is never called.
        if (context == null) {
            return;
        }

        InKeJsAlertDialog alertDialog = new InKeJsAlertDialog(context);
        alertDialog.setContent(message);
        alertDialog.setOnConfirmListener(listener);
        // Any exception from show() is printed and swallowed, so the caller receives no error.
        try {
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showJsConfirmDialog(Context context, String title, String message, InKeJsConfirmDialog.OnDialogBtnClickListener clickListener) {
        if (context == null) {
            return;
        }

        InKeJsConfirmDialog confirmDialog = new InKeJsConfirmDialog(context);
        confirmDialog.setTitle(title);
        confirmDialog.setContent(message);
        // clickListener receives both button clicks and the dismissal; in the alert helper, any
        // dismissal triggers the confirm listener instead.
        confirmDialog.setmOnClickListener(clickListener);
        try {
            confirmDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
