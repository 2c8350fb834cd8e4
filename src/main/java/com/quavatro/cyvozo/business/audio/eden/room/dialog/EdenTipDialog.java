/*
 * Centered dialog with a text body and cancel and confirm buttons whose labels and confirm color
 * callers set after construction. Button clicks go only to the registered ButtonClickListener,
 * which receives the dialog itself. The dialog never closes on a button press, so the listener
 * decides whether to dismiss it. The back key and touches outside do close it.
 */
package com.quavatro.cyvozo.business.audio.eden.room.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import torviNor.widget.dialog.CommonDialog;
import com.quavatro.cyvozo.businessspecific.R;

/**
 * 中控台 tip 框架
 */
public class EdenTipDialog extends CommonDialog {

    protected TextView contentText;
    protected TextView cancelButton;
    protected TextView confirmButton;

    protected ButtonClickListener listener;

    public EdenTipDialog(Context context) {
        super(context);
        setContentView(R.layout.layout_eden_tip_dialog);
        contentText = (TextView) findViewById(R.id.txt_content);
        cancelButton = (TextView) findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);
        confirmButton = (TextView) findViewById(R.id.btn_confirm);
        // Views are looked up right after setContentView, so the setters below work as soon as the
        // constructor returns; both buttons route to onClick.
        confirmButton.setOnClickListener(this);
    }


    @Override
    protected void initWindow(Context context) {
        this.setCanceledOnTouchOutside(true);
        // Wrap-content size, no vertical offset, centered; the attributes object is written back
        // so these changes apply to the window.
        this.getWindow().getAttributes().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        this.getWindow().getAttributes().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        this.getWindow().getAttributes().y = 0;
        this.getWindow().setGravity(Gravity.CENTER);
        this.getWindow().setAttributes(this.getWindow().getAttributes());
        if (context instanceof Activity) {
            this.setOwnerActivity((Activity) context);
        }

        this.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Dismisses only on the first back-key event while showing. Returning false leaves
                // the event unconsumed, so default handling still runs.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && EdenTipDialog.this.isShowing()) {
                    dialog.dismiss();
                }
                return false;
            }
        });
    }

    public static EdenTipDialog newInstance(Context context) {

        return new EdenTipDialog(context);
    }

    public void setContent(CharSequence text) {
        contentText.setText(text);
    }

    public void setCancelText(String text) {
        cancelButton.setText(text);
    }

    public void setConfirmTextColor(int color) {
        confirmButton.setTextColor(color);
    }

    public void setConfirmText(String text) {
        confirmButton.setText(text);
    }

    public void setOnBtnClickListener(ButtonClickListener listener) {
        this.listener = listener;
    }

    /**
     * Without a listener both buttons do nothing and the dialog stays open.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_cancel) {
            if (listener != null) {
                listener.onCancel(this);
            }
        } else if (id == R.id.btn_confirm) {
            if (listener != null) {
                listener.onConfirm(this);
            }
        }

    }


    public interface ButtonClickListener {

        void onCancel(EdenTipDialog dialog);

        void onConfirm(EdenTipDialog dialog);
    }
}
