/*
 * Two-button dialog built on CommonDialog. The constructor inflates R.layout.dialog, keeps its
 * title, content and button views, and routes both button clicks through CommonDialog's
 * View.OnClickListener to onClick. onClick then calls the matching OnButtonClickListener method.
 * Setters change the texts and color of those views, and the back key gets its own handler that
 * honours dismissLocked.
 */
package torviNor.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quavatro.meelivevideo.R;

/**
 * Description: 两按钮的 Dialog
 */
public class InkeDialogTwoButton extends CommonDialog {

    protected OnButtonClickListener buttonListener;

    /**
     * 为 true 时返回键不关闭对话框
     */
    protected boolean dismissLocked = false;

    protected TextView titleView;
    protected TextView contentView;
    protected Button cancelButton;
    protected Button confirmButton;

    public interface OnButtonClickListener {

        void onConfirmClick(InkeDialogTwoButton dialog);

        void onCancelClick(InkeDialogTwoButton dialog);
    }

    public InkeDialogTwoButton(Context context) {
        super(context);

        setContentView(R.layout.dialog);

        // findViewById returns null if the layout lacks one of these ids, and the click wiring and
        // setters would then fail.
        titleView = (TextView) findViewById(R.id.tv_title);
        contentView = (TextView) findViewById(R.id.txt_content);

        cancelButton = (Button) findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);

        confirmButton = (Button) findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);
    }

    @Override
    protected void initWindow(Context context) {
        // This runs from CommonDialog's constructor, before this class's field initializers, so
        // dismissLocked is read only when a key arrives. The new key listener replaces the base
        // one, so back presses no longer reach the OnDismissRequestListener.
        super.initWindow(context);

        this.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

                    if (isShowing() && !dismissLocked) {
                        dialog.dismiss();
                    }
                }

                return false;
            }
        });
    }

    public void hideTitle() {
        titleView.setVisibility(View.GONE);
    }

    public void setContent(String text) {
        contentView.setText(text);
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

    public void setOnBtnClickListener(OnButtonClickListener listener) {
        buttonListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Clicks don't dismiss the dialog; the listener receives the dialog and must dismiss it
        // itself, and with no listener set both buttons do nothing.
        int id = v.getId();
        if (id == R.id.btn_cancel) {
            if (buttonListener != null) {
                buttonListener.onCancelClick(InkeDialogTwoButton.this);
            }
        } else if (id == R.id.btn_confirm) {
            if (buttonListener != null) {
                buttonListener.onConfirmClick(InkeDialogTwoButton.this);
            }
        }
    }
}
