package com.quavatro.cyvozo.base.ui.widget.dialog;

import android.content.Context;

import com.quavatro.cyvozo.base.ui.dialog.LoadingDialog;

/**
 * The screens' loading dialog: the app's LoadingDialog, hidden again once the work it covers is done.
 */
public class InkeLoadingDialog extends LoadingDialog {

    public InkeLoadingDialog(Context context) {
        super(context);
    }

    public void showLoading() {
        if (!isShowing()) {
            show();
        }
    }

    public void hideLoading() {
        if (isShowing()) {
            dismiss();
        }
    }
}
