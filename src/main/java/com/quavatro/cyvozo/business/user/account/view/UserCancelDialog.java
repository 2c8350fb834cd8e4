/*
 * Bottom-sheet dialog with an action button and a cancel button. Cancel closes the dialog, and the
 * caller wires the action button through setOnClickListener.
 */
package com.quavatro.cyvozo.business.user.account.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.dialog.InkeBaseBottomSheetDialog;
import com.quavatro.cyvozo.usercenter.R;

public class UserCancelDialog extends InkeBaseBottomSheetDialog implements View.OnClickListener {
    private TextView actionText;

    public UserCancelDialog(Context context) {
        super(context);
    }

    @Override
    protected void initDialog() {
        super.initDialog();
    }

    @Override
    protected void initViews() {
        actionText = (TextView) findViewById(R.id.txt_action);
        findViewById(R.id.txt_cancel).setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.uh_user_info_cancel;
    }

    /**
     * A non-null listener is attached to the action text and the dialog is dismissed at once; a
     * null listener changes nothing.
     */
    public void setOnClickListener(View.OnClickListener listener){
        if (listener != null){
            actionText.setOnClickListener(listener);
            dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the cancel view is registered with this listener.
        if (v.getId() == R.id.txt_cancel) {
            dismiss();
        }
    }
}
