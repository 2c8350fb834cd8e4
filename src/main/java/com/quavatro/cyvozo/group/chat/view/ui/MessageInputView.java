package com.quavatro.cyvozo.group.chat.view.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.quavatro.cyvozo.businessspecific.R;

/**
 * The group chat's input bar: the text field, the send button, and the more button that opens
 * the extra panel. While the field is empty the more button stands where the send button goes.
 * Sending, and raising or hiding the keyboard, are left to the listener.
 */
public class MessageInputView extends LinearLayout implements View.OnClickListener, TextWatcher {

    public interface MessageInputListener {
        /**
         * @return true when the text was sent, and the field is cleared
         */
        boolean onSendMessage(CharSequence input);

        void onInputClick();

        void hideSoftKeyboard();

        void showSoftKeyboard();
    }

    private EditText inputEditText;
    private View sendButton;
    private View moreButton;
    private MessageInputListener inputListener;

    public MessageInputView(Context context) {
        this(context, null);
    }

    public MessageInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.chat5_group_message_input, this);
        inputEditText = findViewById(R.id.messageInput);
        sendButton = findViewById(R.id.messageSendButton);
        moreButton = findViewById(R.id.messageMoreButton);
        sendButton.setOnClickListener(this);
        inputEditText.setOnClickListener(this);
        inputEditText.addTextChangedListener(this);
        updateMoreButton();
    }

    public void setInputListener(MessageInputListener inputListener) {
        this.inputListener = inputListener;
    }

    public EditText getInputEditText() {
        return inputEditText;
    }

    public View getMoreButton() {
        return moreButton;
    }

    public void setEditHint(String hint) {
        inputEditText.setHint(hint);
    }

    /**
     * Shows the send button while there is text to send, else the more button.
     */
    public void updateMoreButton() {
        boolean hasText = inputEditText.getText().toString().trim().length() > 0;
        sendButton.setVisibility(hasText ? VISIBLE : GONE);
        moreButton.setVisibility(hasText ? GONE : VISIBLE);
    }

    public void onPause() {
        if (inputListener != null) {
            inputListener.hideSoftKeyboard();
        }
    }

    @Override
    public void onClick(View v) {
        if (inputListener == null) {
            return;
        }
        if (v == sendButton) {
            if (inputListener.onSendMessage(inputEditText.getText())) {
                inputEditText.setText("");
            }
        } else if (v == inputEditText) {
            inputListener.onInputClick();
            inputListener.showSoftKeyboard();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        updateMoreButton();
    }
}
