package com.quavatro.cyvozo.base.ui.dialog;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.R;

import torviNor.widget.dialog.CommonDialog;

/**
 * A title, a message and two buttons. A button press tells the listener which button it was; the
 * dialog closes itself first unless auto-dismiss is turned off.
 */
public class InkeAlertDialog extends CommonDialog {

    public interface AlertButtonListener {
        void onLeftButtonClick(InkeAlertDialog dialog);

        void onRightButtonClick(InkeAlertDialog dialog);
    }

    protected TextView txt_title;
    protected TextView txt_content;
    protected Button btn_left;
    protected Button btn_right;
    private AlertButtonListener listener;
    private boolean autoDismiss = true;
    private boolean cancelButtonEnabled = true;

    public InkeAlertDialog(Context context) {
        super(context);
        setContentView(R.layout.base_dialog_alert);
        txt_title = (TextView) findViewById(R.id.tv_title);
        txt_content = (TextView) findViewById(R.id.txt_content);
        btn_left = (Button) findViewById(R.id.btn_cancel);
        btn_right = (Button) findViewById(R.id.btn_confirm);
        btn_left.setOnClickListener(this);
        btn_right.setOnClickListener(this);
    }

    public void setTitleText(String title) {
        txt_title.setText(title);
    }

    public void setTitleSize(float sp) {
        txt_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    public void hideTitle() {
        txt_title.setVisibility(View.GONE);
    }

    public void setContentText(CharSequence content) {
        txt_content.setText(content);
    }

    public void setContentSize(float sp) {
        txt_content.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    public void setContentTextColor(int color) {
        txt_content.setTextColor(color);
    }

    public void setContentGravity(int gravity) {
        txt_content.setGravity(gravity);
    }

    public void setLeftBtnText(String text) {
        btn_left.setText(text);
    }

    public void setRightBtnText(String text) {
        btn_right.setText(text);
    }

    public void setLeftBtnTextColor(int color) {
        btn_left.setTextColor(color);
    }

    public void setRightBtnTextColor(int color) {
        btn_right.setTextColor(color);
    }

    /**
     * With false, the buttons only tell the listener and the listener closes the dialog.
     */
    public void setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
    }

    /** Whether the left (cancel) button is offered; takes effect with {@link #build()}. */
    public void setCancelButtonEnabled(boolean enabled) {
        this.cancelButtonEnabled = enabled;
    }

    /** Applies the button settings: without the cancel button the right button stands alone. */
    public InkeAlertDialog build() {
        btn_left.setVisibility(cancelButtonEnabled ? View.VISIBLE : View.GONE);
        return this;
    }

    public void setOnBtnClickListener(AlertButtonListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id != R.id.btn_cancel && id != R.id.btn_confirm) {
            return;
        }
        if (autoDismiss) {
            dismiss();
        }
        if (listener == null) {
            return;
        }
        if (id == R.id.btn_cancel) {
            listener.onLeftButtonClick(this);
        } else {
            listener.onRightButtonClick(this);
        }
    }
}
