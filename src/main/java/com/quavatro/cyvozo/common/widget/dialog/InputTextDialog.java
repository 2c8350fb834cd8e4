/*
 * Dialog for entering a numeric amount, with an input field, a separate exchange text view, and
 * cancel and confirm buttons. While the user types, onTextChanged rewrites the input as its digits
 * plus a fixed suffix. afterTextChanged then reports the digits to the TextChangeListener and
 * recomputes whether confirm is clickable. Confirm starts unclickable and is enabled only while
 * the exchange text holds a number of at least 1, and a click on it hands the input's parsed
 * digits to the InputDialogListener. The keyboard opens 300 ms after construction and is hidden on
 * dismiss.
 */
package com.quavatro.cyvozo.common.widget.dialog;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import torviNor.widget.dialog.CommonDialog;
import com.quavatro.cyvozo.base.ui.dimen.KeyboardUtils;
import com.quavatro.cyvozo.businessspecific.R;

import java.util.regex.Pattern;

public class InputTextDialog extends CommonDialog implements TextWatcher, View.OnKeyListener {
    private TextView titleView;
    /**
     * new Handler() binds to the Looper of the thread that first loads this class, and every
     * instance posts its delayed keyboard request there.
     */
    private static Handler handler = new Handler();
    private TextView contentView;
    private EditText inputView;
    protected InputDialogListener listener;
    protected TextChangeListener textListener;
    private Button cancelButton;
    private Button confirmButton;
    private TextView exchangeView;

    public InputTextDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_input_text);
        titleView = (TextView) findViewById(R.id.tv_title);
        contentView = (TextView) findViewById(R.id.txt_content);
        inputView = (EditText) findViewById(R.id.edit_exchange_num);
        inputView.addTextChangedListener(this);
        inputView.setOnKeyListener(this);
        exchangeView = (TextView) findViewById(R.id.txt_exchange_num);

        exchangeView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Confirm becomes clickable only when the exchange text holds a number of at least
                // 1. Text with no digits leaves it unclickable.
                if (!TextUtils.isEmpty(stripNonDigits(s.toString())) && Long.valueOf(stripNonDigits(exchangeView.getText().toString())) >= 1) {
                    confirmButton.setClickable(true);
                } else {
                    confirmButton.setClickable(false);
                }
            }
        });
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);
        // Confirm stays unclickable until a watcher finds an exchange amount of at least 1.
        confirmButton.setClickable(false);
        // The keyboard request is scheduled from the constructor, not from show, and runs 300 ms
        // later on the shared handler.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showKeyboard(getContext(), inputView);
            }
        }, 300);

    }

    /**
     * Removes every character outside 0-9, so "12a3 x" becomes "123" and text with no digits
     * becomes an empty string. The pattern is compiled anew on each call.
     */
    private static String stripNonDigits(String input) {
        return Pattern.compile("[^0-9]").matcher(input).replaceAll("").trim();
    }

    public void setContentText(String content) {
        contentView.setText(content);
    }

    public void setOnBtnClickListener(InputDialogListener listener) {
        this.listener = listener;
    }

    public void setOnTextWatcherListener(TextChangeListener listener) {
        this.textListener = listener;
    }

    public void setExchangeText(String txt) {
        exchangeView.setText(txt);
    }

    public void clearInput() {
        inputView.setText("");
    }

    public String getInputText() {
        return inputView.getText().toString();
    }

    /**
     * textListener is called here and in afterTextChanged without a null check, so it must be set
     * before any text changes.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        textListener.onBeforeTextChange(this, s.toString());
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String digits = stripNonDigits(s.toString());
        // A count of 1 means a single character was just inserted. The input is then replaced by
        // its digits plus the suffix, and the cursor moves to the end. For example, typing 7 into
        // an empty field gives digits "7" and text "7" followed by the suffix. The setText call
        // re-enters these watcher methods with the whole new text as the change.
        if (count == 1) {
            inputView.setText(digits + "映币");
            inputView.setSelection(inputView.getText().toString().length());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The listener receives digits only; the suffix and any other non-digits are stripped.
        textListener.onAfterTextChange(this, stripNonDigits(s.toString()));

        // This uses the same rule as the exchange watcher, but it checks the input for emptiness
        // while parsing the exchange text; an exchange text with no digits leaves it unclickable.
        if (!TextUtils.isEmpty(s.toString()) && !TextUtils.isEmpty(stripNonDigits(exchangeView.getText().toString()))
                && Long.valueOf(stripNonDigits(exchangeView.getText().toString())) >= 1) {
            confirmButton.setClickable(true);
        } else {
            confirmButton.setClickable(false);
        }

    }

    /**
     * A Delete key press clears the whole input instead of one character. Returning true consumes
     * the event, which stops the field's own deletion. Only ACTION_DOWN is handled, and other
     * actions fall through with false.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
            clearInput();
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Neither branch dismisses the dialog; cancel only notifies the listener.
        int id = v.getId();
        if (id == R.id.btn_cancel) {
            if(listener != null){
                listener.onCancel(this);
            }
        } else if (id == R.id.btn_confirm) {
            // The amount sent is parsed from the input, while clickability was decided from the
            // exchange text, so the two values can differ.
            if(listener != null){
                // Input with no digits at all is ignored.
                if (TextUtils.isEmpty(stripNonDigits(inputView.getText().toString()))) {
                    return;
                }
                // Digits beyond Long.MAX_VALUE make Long.valueOf throw NumberFormatException.
                listener.onConfirm(this, Long.valueOf(stripNonDigits(inputView.getText().toString())));
            }
        }
    }

    /**
     * Hides the soft keyboard tied to the input first, then dismisses.
     */
    @Override
    public void dismiss() {
        KeyboardUtils.hideKeyboardFromView(inputView, getContext());
        super.dismiss();
    }

    /**
     * onConfirm receives the input's digits parsed as a long.
     */
    public interface InputDialogListener {
        void onConfirm(InputTextDialog dialog, long exchangeCount);

        void onCancel(InputTextDialog dialog);

    }

    public interface TextChangeListener {
        void onBeforeTextChange(InputTextDialog dialog, String text);

        void onAfterTextChange(InputTextDialog dialog, String digits);
    }


}
