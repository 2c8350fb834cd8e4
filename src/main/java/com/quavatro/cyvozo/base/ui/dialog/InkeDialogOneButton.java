package com.quavatro.cyvozo.base.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.R;

import torviNor.widget.dialog.CommonDialog;

/**
 * A message with one button. The button closes the dialog and tells the listener.
 */
public class InkeDialogOneButton extends CommonDialog {

    public interface OnConfirmListener {
        void onConfirm(Dialog dialog);
    }

    protected TextView txt_title;
    protected TextView txt_content;
    protected Button btn_confirm;
    protected View line_first;
    protected OnConfirmListener mOnConfirmListener;

    public InkeDialogOneButton(Context context) {
        super(context);
        setContentView(R.layout.base_dialog_one_button);
        txt_title = (TextView) findViewById(R.id.tv_title);
        txt_content = (TextView) findViewById(R.id.txt_content);
        line_first = findViewById(R.id.line_first);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(this);
    }

    public static InkeDialogOneButton newInstance(Context context) {
        return new InkeDialogOneButton(context);
    }

    public void setTitle(String title) {
        txt_title.setText(title);
    }

    public void hideTitle() {
        txt_title.setVisibility(View.GONE);
    }

    public void hideLineFirst() {
        line_first.setVisibility(View.GONE);
    }

    public void setContent(String content) {
        txt_content.setText(content);
    }

    public void setBtnText(String text) {
        btn_confirm.setText(text);
    }

    public void setRightBtnTextColor(int color) {
        btn_confirm.setTextColor(color);
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.mOnConfirmListener = listener;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_confirm) {
            dismiss();
            if (mOnConfirmListener != null) {
                mOnConfirmListener.onConfirm(this);
            }
        }
    }
}
