/*
 * Friend search screen built on BaseSearchActivity. It reads IS_FROM_HALL and "from" before
 * super.onCreate so that the soft-input mode is set before the layout is made: entering from the
 * hall keeps the keyboard hidden, and any other entry shows it and refocuses the field 500 ms
 * after each resume. fillFragment supplies a SearchHomeFragment, and goSearch switches between
 * that fragment for empty input and a SearchResultFragment that carries the source and keyword.
 * Focusing the field asks the current home fragment to clearIfAtTop.
 */
package com.quavatro.cyvozo.business.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.dimen.KeyboardUtils;
import com.quavatro.cyvozo.base.ui.suit.BaseFragment;
import com.quavatro.cyvozo.business.search.ui.SearchResultFragment;
import com.quavatro.cyvozo.business.search.view.SearchHomeFragment;

public class SearchActivity extends BaseSearchActivity {

    public static final String KEYWORD = "keyword";
    private String from;
    private SearchHomeFragment searchFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The opening animation is set before super.onCreate, together with the window setup
        // below.
        overridePendingTransition(R.anim.activity_open_fast, R.anim.empyt_anim);
        Intent in = this.getIntent();
        if (in != null && in.hasExtra(BaseSearchActivity.IS_FROM_HALL)) {
            is_from_hall = this.getIntent().getBooleanExtra(BaseSearchActivity.IS_FROM_HALL, false);
        }
        if (in != null) {
            // This keeps its own copy of the source, which goSearch puts into result arguments;
            // the base class's mFrom only selects the first fragment.
            from = in.getStringExtra("from");
        }

        Window window = getWindow();
        if (window != null) {
            // ADJUST_PAN pans the window so the focused field stays above the keyboard when it is
            // forced visible.
            window.setSoftInputMode(is_from_hall ?
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN // 如果从大厅进入，键盘不自动弹出
                    : WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE); // 如果不是从大厅进入，弹出键盘
        }
        super.onCreate(savedInstanceState);

        // This must come after super.onCreate, because edit_text is looked up there.
        edit_text.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && searchFragment != null) {
                    searchFragment.clearIfAtTop();
                }
            }
        });

        if (!is_from_hall) {
            KeyboardUtils.showKeyboard(this, edit_text);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Typing within these 500 ms cancels this post, since doSearch clears every callback on
        // mHandler.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!is_from_hall) {
                    edit_text.requestFocus();
                } else {
                    edit_text.clearFocus();
                }
            }
        }, 500);
    }

    @Override
    public BaseFragment fillFragment() {
        // Each call builds a new fragment and overwrites searchFragment, so the focus listener
        // always targets the latest home fragment.
        searchFragment = new SearchHomeFragment();
        return searchFragment;
    }

    @Override
    public void goSearch() {
        BaseFragment fragment = null;
        Bundle bundle = null;
        // For example, empty text with from "dynamic_at_friend" gives a result fragment with an
        // empty keyword, while empty text from any other source brings back a fresh home fragment.
        if (TextUtils.isEmpty(edit_content) && !"dynamic_at_friend".equals(from)) {
            fragment = fillFragment();
        } else {
            fragment = new SearchResultFragment();
            bundle = new Bundle();
            bundle.putString(BaseSearchActivity.FROM, from);
            bundle.putString(BaseSearchActivity.TAG_KEYWORD, edit_content);
            fragment.setArguments(bundle);
        }
        changeFragment(fragment);
    }

    @Override
    public String setHint() {
        return getResources().getString(R.string.userhome_searchfriend_hint);
    }


    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.empyt_anim, R.anim.activity_close_fast);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The keyboard is hidden and posts are cleared again here, after the base class's own
        // cleanup.
        closeKeyboard();
        mHandler.removeCallbacksAndMessages(null);
    }

    public void closeKeyboard() {
        try {
            // 隐藏软键盘
            View view = getWindow().peekDecorView();
            if (view != null) {
                InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            // FLAG_ALT_FOCUSABLE_IM separates the window from the input method so the keyboard
            // won't reappear; any exception is only printed.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
