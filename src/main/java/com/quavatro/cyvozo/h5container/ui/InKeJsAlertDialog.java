/*
 * Turns every dismissal of a one-button dialog into a confirm callback. The dialog registers
 * itself as its own dismiss listener and, when dismissed, calls the confirm listener field
 * inherited from InkeDialogOneButton.
 */
package com.quavatro.cyvozo.h5container.ui;

import android.content.Context;
import android.content.DialogInterface;

import com.quavatro.cyvozo.base.ui.dialog.InkeDialogOneButton;

/**
 * InkeDialogOneButton只有一个按钮，消失时回调onConfirm，这里加一个DismissListener
 */

public class InKeJsAlertDialog extends InkeDialogOneButton implements DialogInterface.OnDismissListener {
    public InKeJsAlertDialog(Context context) {
        super(context);
        // Registering here, in the constructor, means no caller has to wire the dismiss listener,
        // and every dismiss reaches onDismiss.
        setOnDismissListener(this);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Does nothing if no confirm listener was set. The listener receives this dialog rather
        // than the DialogInterface argument.
        if (dialog != null && mOnConfirmListener != null) {
            mOnConfirmListener.onConfirm(this);
        }
    }
}
