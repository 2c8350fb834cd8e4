/*
 * A two-button dialog that reports its cancel button, its confirm button and its dismissal to a
 * single OnDialogBtnClickListener, passing itself to each callback. The constructor makes the
 * dialog listen to its own dismissal, and onClick overrides the inherited handler to route clicks
 * by view id. onClick does not dismiss the dialog itself, so closing after a click is left to the
 * listener or the base class.
 */
package com.quavatro.cyvozo.h5container.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.quavatro.cyvozo.base.ui.R;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogTwoButton;

public class InKeJsConfirmDialog extends InkeDialogTwoButton implements DialogInterface.OnDismissListener {
    /**
     * Stays null until setmOnClickListener is called; every callback checks for null, so events
     * arriving before then are dropped.
     */
    protected OnDialogBtnClickListener mOnClickListener;

    public InKeJsConfirmDialog(Context context) {
        super(context);
        setOnDismissListener(this);
    }

    public void setmOnClickListener(OnDialogBtnClickListener mOnClickListener) {
        this.mOnClickListener = mOnClickListener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Fires on every dismiss, so a click that leads to dismissal produces the click callback
        // first and then this one.
        if (mOnClickListener != null) {
            mOnClickListener.onDismiss(this);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Cancel maps to onLeftBtnClicked and confirm maps to onRightBtnClicked; any other view id
        // is ignored.
        if (id == R.id.btn_cancel) {
            if (mOnClickListener != null) {
                mOnClickListener.onLeftBtnClicked(this);
            }
        } else if (id == R.id.btn_confirm) {
            if (mOnClickListener != null) {
                mOnClickListener.onRightBtnClicked(this);
            }
        }
    }


    public interface OnDialogBtnClickListener {

        /**
         * 取消按钮
         *
         * @param dialog inkeDialogTwoButton
         */
        void onLeftBtnClicked(InkeDialogTwoButton dialog);

        /**
         * 确定按钮
         *
         * @param dialog inkeDialogTwoButton
         */
        void onRightBtnClicked(InkeDialogTwoButton dialog);

        /**
         * 对话框消失
         *
         * @param dialog InkeDialogTwoButton
         */
        void onDismiss(InkeDialogTwoButton dialog);
    }
}
