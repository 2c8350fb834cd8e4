package com.quavatro.cyvozo.base.ui.dialog;

import android.app.Dialog;
import android.content.Context;

import com.quavatro.cyvozo.base.ui.R;

/**
 * Asks before one item of a list is deleted: the item goes back to the listener with the confirm
 * button; the cancel button only closes the dialog.
 */
public class DeleteDataConfirmDialog extends InkeDialogTwoButton {

    public interface OnDeleteConfirmListener {
        void onDeleteDataConfirm(Dialog dialog, Object data);
    }

    private final Object data;

    public DeleteDataConfirmDialog(Context context, Object data) {
        super(context);
        this.data = data;
        hideTitle();
        setContent(context.getString(R.string.delete_data_confirm_content));
        setRightBtnText(context.getString(R.string.delete_data_confirm_delete));
    }

    public void setOnDeleteConfirmListener(OnDeleteConfirmListener listener) {
        setOnBtnClickListener(dialog -> listener.onDeleteDataConfirm(dialog, data));
    }
}
