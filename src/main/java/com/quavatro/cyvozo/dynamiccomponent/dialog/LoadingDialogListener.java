/*
 * Callback that the loading dialogs query for cancel behaviour and notify on dismissal and
 * close-button taps.
 */
package com.quavatro.cyvozo.dynamiccomponent.dialog;

import android.content.DialogInterface;

public interface LoadingDialogListener {

    boolean isCancelable();

    boolean isCanceledOnTouchOutside();

    void onDismiss(DialogInterface dialog);

    void onCloseClick();
}
