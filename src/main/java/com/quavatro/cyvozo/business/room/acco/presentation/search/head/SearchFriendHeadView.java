/*
 * Implements a search box in the same way as the find-friend header. The search button, the IME
 * search action and an Enter key-up all lead to a search step that trims the text and toasts on
 * empty input. A non-empty word goes to a SearchListener, or to HallStatus when no listener is
 * set. Three optional hooks are added: a per-edit callback with the current trimmed text, a notice
 * when the field is tapped, and a notice when the clear button empties it. The edit field is
 * protected and exposed through getEditText, so subclasses and callers share the same widget.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dimen.KeyboardUtils;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewRelative;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.homehall.api.HallStatus;
import com.quavatro.cyvozo.businessspecific.R;

public class SearchFriendHeadView extends CustomBaseViewRelative implements TextWatcher, View.OnClickListener, View.OnKeyListener, TextView.OnEditorActionListener {
    /**
     * Protected so that subclasses with their own layout can reach the field; their layout must
     * still use the id edit.
     */
    protected EditText editText;
    private TextView searchButton;
    private ImageView deleteButton;
    private FindFriendHeadView.SearchListener searchListener;
    /**
     * When set, this receives the trimmed text after every edit that leaves some non-whitespace
     * content.
     */
    private EachWordSearchListener eachWordSearchListener;
    private FocusChangeListener focusChangeListener;
    private DeleteClickListener deleteClickListener;

    public SearchFriendHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.search_friend_head;
    }

    @Override
    protected void initViews() {
        setFocusable(true);
        setFocusableInTouchMode(true);
        editText = (EditText) findViewById(R.id.edit);
        editText.addTextChangedListener(this);
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        editText.setOnEditorActionListener(this);
        editText.setOnKeyListener(this);
        // A click listener on the field itself lets a tap reopen the keyboard and notify
        // focusChangeListener, which is handled in onClick.
        editText.setOnClickListener(this);

        searchButton = (TextView) findViewById(R.id.btn_search);
        searchButton.setOnClickListener(this);

        deleteButton = (ImageView) findViewById(R.id.btn_del);
        deleteButton.setVisibility(GONE);
        deleteButton.setOnClickListener(this);
    }

    public void setText(String text) {
        editText.setText(text);
    }

    public void setHint(String text) {
        editText.setHint(text);
    }

    public EditText getEditText() {
        return editText;
    }

    public void onClick(View v) {
        int aid = v.getId();
        if (aid == R.id.btn_del) {
            // setText("") runs afterTextChanged, which hides the clear button; the each-word
            // callback is skipped because the trimmed text is empty.
            editText.setText("");
            v.setVisibility(GONE);
            KeyboardUtils.showKeyboard(getContext(), editText);
            if (deleteClickListener != null) {
                // Called after the field is already cleared, so the listener sees empty text.
                deleteClickListener.onDeleteClick();
            }
        } else if (aid == R.id.btn_search) {
            search();
        } else if (aid == R.id.edit) {
            // Reached when the field is tapped, so focusChangeListener is notified on every tap,
            // not only when focus first arrives.
            editText.requestFocus();
            KeyboardUtils.showKeyboard(getContext(), editText);
            if (focusChangeListener != null) {
                focusChangeListener.onFocusChange();
            }
        }
    }

    private void search() {
        // Hiding the keyboard comes first, so it closes even if the empty-input check below
        // returns early.
        KeyboardUtils.hideKeyboard((Activity) getContext());
        if (searchListener != null) {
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
                // Fallback when no listener is set: HallStatus.onEnter receives the word, an empty
                // string and -1.
                ServiceLocator.getInstance().getService(HallStatus.class).onEnter(getContext(), text, "", -1);
            }
        }
    }

    public void setOnSearchListener(FindFriendHeadView.SearchListener searchListener) {
        this.searchListener = searchListener;
    }

    public void setEachWordSearchListener(EachWordSearchListener eachWordSearchListener) {
        this.eachWordSearchListener = eachWordSearchListener;
    }

    public void setOnFoucsChangeListener(FocusChangeListener focusChangeListener) {
        this.focusChangeListener = focusChangeListener;
    }

    public void setOnSearchDeleteButtonClick(DeleteClickListener deleteClickListener) {
        this.deleteClickListener = deleteClickListener;
    }

    public void afterTextChanged(Editable s) {
        if (TextUtils.isEmpty(s.toString())) {
            deleteButton.setVisibility(GONE);
        } else {
            deleteButton.setVisibility(VISIBLE);
        }
        // Runs on every edit, including programmatic setText. For example, typing "ab " passes
        // "ab", while a field holding only spaces passes nothing.
        if (eachWordSearchListener != null) {
            String text = editText.getText().toString().trim();
            if (TextUtils.isEmpty(text)) {
                return;
            }
            eachWordSearchListener.onWordChanged(text);
        }
    }


    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }


    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            search();
        } else {
            return false;
        }
        return true;
    }

    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only key-up triggers search, so one Enter press runs it once from this path; returning
        // false leaves the event to other handlers.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
            search();
        }
        return false;
    }

    public interface EachWordSearchListener {
        public void onWordChanged(String word);
    }

    public interface FocusChangeListener {
        public void onFocusChange();
    }

    /**
     * Notified after the clear button has emptied the field and reopened the keyboard.
     */
    public interface DeleteClickListener {
        public void onDeleteClick();
    }
}
