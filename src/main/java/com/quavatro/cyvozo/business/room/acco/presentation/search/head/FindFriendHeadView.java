/*
 * Implements a search box with a clear button and a search button. Typing toggles the clear
 * button. The search button, the keyboard's search action and an Enter key-up all lead into
 * search, which trims the input and rejects empty text with a toast. Otherwise search passes the
 * word to a registered SearchListener or, if none is set, to HallStatus from the service locator.
 * The widgets are looked up in initViews, which must run before setText or any callback.
 */
package com.quavatro.cyvozo.business.room.acco.presentation.search.head;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dimen.KeyboardUtils;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewLinear;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.homehall.api.HallStatus;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.widget.InkeEditText;

public class FindFriendHeadView extends CustomBaseViewLinear implements TextWatcher, View.OnClickListener, View.OnKeyListener, TextView.OnEditorActionListener {
    private InkeEditText editText;
    private Button searchButton;
    private ImageView deleteButton;
    /**
     * Optional receiver of search words; when it is null, search falls back to the HallStatus
     * service.
     */
    private SearchListener searchListener;

    public FindFriendHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.find_friend_head;
    }

    @Override
    protected void initViews() {
        editText = findViewById(R.id.edit);
        editText.addTextChangedListener(this);
        // Labels the IME action key as search, so onEditorAction receives IME_ACTION_SEARCH.
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        editText.setOnEditorActionListener(this);
        editText.setOnKeyListener(this);
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        KeyboardUtils.hideKeyboardFromWindow((Activity) getContext(), null);
        searchButton = findViewById(R.id.btn_search);
        searchButton.setOnClickListener(this);

        deleteButton = findViewById(R.id.btn_del);
        // Starts hidden; afterTextChanged shows it once the field has any text.
        deleteButton.setVisibility(GONE);
        deleteButton.setOnClickListener(this);
    }

    public void setText(String text) {
        editText.setText(text);
    }

    public void onClick(View v) {
        int aid = v.getId();
        if (aid == R.id.btn_del) {
            // Clearing the field also triggers afterTextChanged, which hides the clear button as
            // well.
            editText.setText("");
            v.setVisibility(GONE);
            // Reopens the keyboard on the emptied field so the user can type again right away.
            KeyboardUtils.showKeyboard(context, editText);
        } else if (aid == R.id.btn_search) {
            search();
            KeyboardUtils.hideKeyboardFromWindow(
                    (Activity) context,
                    getWindowToken()
            );
        }
    }

    private void search() {
        // The keyboard is hidden before validation, so it closes even when the input is rejected
        // as empty.
        KeyboardUtils.hideKeyboard((Activity) getContext());
        if (searchListener != null) {
            // Whitespace is trimmed first, so input made only of spaces counts as empty and shows
            // the keyword prompt toast.
            String text = editText.getText().toString().trim();
            if (TextUtils.isEmpty(text)) {
                ToastUtils.show(AppContext.getString(R.string.global_input_keyword));
                return;
            } else {
                searchListener.onSearch(text);
            }
        } else {
            String text = editText.getText().toString().trim();
            if (TextUtils.isEmpty(text)) {
                ToastUtils.show(AppContext.getString(R.string.global_input_keyword));
                return;
            } else {
                // Without a listener, the word goes to HallStatus.onEnter with an empty string and
                // -1 as the remaining arguments.
                ServiceLocator.getInstance().getService(HallStatus.class).onEnter(getContext(), text, "", -1);
            }
        }
    }

    public void setOnSearchListener(SearchListener searchListener) {
        this.searchListener = searchListener;
    }

    public void afterTextChanged(Editable s) {
        if (TextUtils.isEmpty(s.toString())) {
            deleteButton.setVisibility(GONE);
        } else {
            deleteButton.setVisibility(VISIBLE);
        }
    }


    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }


    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning true marks the search action as handled; any other IME action returns false
        // and keeps its default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            search();
        } else {
            return false;
        }
        return true;
    }

    /**
     * Returns false, so the Enter key is not consumed and may also reach other handlers; search()
     * runs here only on key up.
     */
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
            search();
        }
        return false;
    }

    /**
     * Receives a trimmed, non-empty search word.
     */
    public interface SearchListener {
        public void onSearch(String word);
    }
}
