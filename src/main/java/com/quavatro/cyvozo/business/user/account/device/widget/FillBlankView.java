package com.quavatro.cyvozo.business.user.account.device.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * A code input of fixed blanks: the original text sets how many characters are asked for (one
 * blank per character, "000000" is six), the user fills them in, and the listener hears after
 * each change whether every blank is filled.
 */
public class FillBlankView extends AppCompatEditText {

    public interface OnTextMatchedListener {
        void onTextMatched(boolean matched, String inputText);
    }

    private String originalText = "";
    private OnTextMatchedListener listener;

    public FillBlankView(Context context) {
        this(context, null);
    }

    public FillBlankView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setCursorVisible(false);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                notifyMatched();
            }
        });
    }

    /** One blank per character of text; what was typed beyond the new length is cut. */
    public void setOriginalText(String text) {
        originalText = text == null ? "" : text;
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(originalText.length())});
        setHint(originalText);
    }

    public void setOnTextMatchedListener(OnTextMatchedListener listener) {
        this.listener = listener;
    }

    /** What the user filled in so far. */
    public String getFilledText() {
        return getText() == null ? "" : getText().toString();
    }

    public void showCursor() {
        setCursorVisible(true);
        setSelection(getFilledText().length());
    }

    private void notifyMatched() {
        if (listener != null) {
            String text = getFilledText();
            listener.onTextMatched(!originalText.isEmpty() && text.length() == originalText.length(), text);
        }
    }
}
