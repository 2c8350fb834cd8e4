/*
 * Search box cell. Every edit reports the trimmed text to an OnKeywordChangedListener and shows a
 * clear button only while the box holds text. The clear button empties the box, which triggers one
 * more report, this time with an empty keyword.
 */
package com.quavatro.cyvozo.business.login.ui.dialog.country;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;

import com.quavatro.cyvozo.base.ui.view.CustomBaseViewLinear;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.widget.InkeEditText;

public class ChooseCountryAutoComCell extends CustomBaseViewLinear implements TextWatcher, View.OnClickListener {
    private InkeEditText editText;
    private OnKeywordChangedListener listener;
    private ImageView clearButton;

    public ChooseCountryAutoComCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cell_choose_country_autocom;
    }

    @Override
    protected void initViews() {
        editText = (InkeEditText) findViewById(R.id.edit);
        editText.addTextChangedListener(this);
        // The search action only changes the keyboard's action key; no editor action listener is
        // set, so reporting happens on every text change instead.
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        clearButton = (ImageView) findViewById(R.id.del);
        // Hidden at start because the box begins empty.
        clearButton.setVisibility(View.GONE);
        clearButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.del) {
            // Emptying the text fires afterTextChanged, which also hides the button and tells the
            // listener the keyword is now empty.
            editText.setText("");
            v.setVisibility(View.GONE);
        }
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    public void setOnTextChangedListener(OnKeywordChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Visibility checks the untrimmed text, so a box holding only spaces shows the clear
        // button while the listener receives "".
        if (TextUtils.isEmpty(editable.toString())) {
            clearButton.setVisibility(View.GONE);
        } else {
            clearButton.setVisibility(View.VISIBLE);
        }

        if (listener != null) {
            listener.onKeywordChanged(editable.toString().trim());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {

    }

    public interface OnKeywordChangedListener {
        void onKeywordChanged(String keyword);
    }
}
