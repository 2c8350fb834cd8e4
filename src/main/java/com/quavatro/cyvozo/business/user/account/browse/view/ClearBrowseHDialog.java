/*
 * Two-button confirmation dialog for clearing browse history, with its texts set by the caller.
 * Both buttons report to this dialog's onClick, which maps the button id to the matching
 * ClearDialogListener method and passes the dialog so the caller can decide whether to close it.
 * With no listener set, clicks do nothing.
 */
package com.quavatro.cyvozo.business.user.account.browse.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import torviNor.widget.dialog.CommonDialog;
import com.quavatro.cyvozo.businessspecific.R;

public class ClearBrowseHDialog extends CommonDialog {

    protected TextView contentView;
    protected Button cancelButton;
    protected Button confirmButton;

    protected ClearDialogListener listener;

    public ClearBrowseHDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_clear_browse);

        contentView = (TextView) findViewById(R.id.txt_content);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        // The dialog itself is the click listener, which CommonDialog allows since onClick
        // overrides its method.
        cancelButton.setOnClickListener(this);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);
    }

    public void setContentText(String content) {
        contentView.setText(content);
    }

    public void setCancelText(String content) {
        cancelButton.setText(content);
    }

    public void setConfirmText(String content) {
        confirmButton.setText(content);
    }

    public void setOnBtnClickListener(ClearDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Neither branch closes the dialog itself; the listener must do it, as BrowseHView does by
        // calling cancel.
        if (i == R.id.btn_cancel) {
            if (listener != null) {
                listener.onCancelClicked(this);
            }
        } else if (i == R.id.btn_confirm) {
            if (listener != null) {
                listener.onConfirmClicked(this);
            }
        }
    }

    public interface ClearDialogListener {
        void onCancelClicked(ClearBrowseHDialog dialog);

        void onConfirmClicked(ClearBrowseHDialog dialog);
    }
}
