/*
 * Shows a non-cancellable confirm dialog with a title, content text, a checkbox, and cancel and
 * confirm buttons, reporting taps to one listener. The listener receives the dialog itself and, on
 * confirm, the checkbox state. onClick never closes the dialog, so it closes only if the listener
 * dismisses it.
 */
package com.quavatro.cyvozo.business.audio.eden.room.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import torviNor.widget.dialog.CommonDialog;
import com.quavatro.cyvozo.businessspecific.R;

/***
 * 伊甸园续费 提示 dialog
 * */
public class EdenRenewTipDialog extends CommonDialog {

    protected ButtonClickListener buttonClickListener;


    protected TextView titleView;          //title
    protected TextView contentView;          //内容
    protected LinearLayout checkboxLayout;       //复选框 布局
    protected CheckBox checkBox;         //复选框
    protected TextView checkboxLabel;  //复选框 标签
    protected Button cancelButton;           //取消按钮
    protected Button confirmButton;           //确认按钮


    public EdenRenewTipDialog(Context context) {
        super(context);
        setContentView(R.layout.layout_eden_renew_tips_dialog);

        // The back key and outside touches cannot close the dialog, so the button callbacks or the
        // caller must dismiss it.
        setCancelable(false);

        titleView = findViewById(R.id.txt_title);
        contentView = findViewById(R.id.txt_content);
        checkboxLayout = findViewById(R.id.checkbox_layout);
        checkBox = findViewById(R.id.checkbox);
        checkboxLabel = findViewById(R.id.tv_checkbox);

        cancelButton = findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);

        confirmButton = findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);

    }


    public void setTitleText(String text) {
        titleView.setText(text);
    }

    public void setContentText(String txt) {
        contentView.setText(txt);
    }


    public void setCheckBoxChecked(boolean isChecked) {
        checkBox.setChecked(isChecked);
    }


    public void setOnBtnClickListener(ButtonClickListener listener) {
        this.buttonClickListener = listener;
    }

    /**
     * Both callbacks receive this dialog so the handler can dismiss it or read its views.
     */
    public interface ButtonClickListener {
        void onCancel(EdenRenewTipDialog dialog);


        void onConfirm(EdenRenewTipDialog dialog, boolean isChecked);
    }


    /**
     * With no listener set, both buttons do nothing. Confirm reads the checkbox at tap time, so a
     * value set by setCheckBoxChecked is reported unless the user changed it.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_cancel) {
            if (buttonClickListener != null) {
                buttonClickListener.onCancel(this);
            }
        } else if (id == R.id.btn_confirm) {
            if (buttonClickListener != null) {
                buttonClickListener.onConfirm(this, checkBox.isChecked());
            }
        }
    }
}
