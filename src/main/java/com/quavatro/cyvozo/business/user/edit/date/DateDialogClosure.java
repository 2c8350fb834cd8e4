/*
 * Title-bar cancel listener that dismisses the dialog in its package field; that field must be set
 * before onCancel runs.
 */
package com.quavatro.cyvozo.business.user.edit.date;

import com.quavatro.cyvozo.base.ui.view.GlobalTitleBar;

class DateDialogClosure implements GlobalTitleBar.CancelClickListener {

    DateDialog dialog;

    DateDialogClosure() {

    }

    @Override
    public void onCancel() {
        dialog.dismiss();
    }
}
