/*
 * Wraps an inflated EditText as a search box that reports keywords through a settable Action1.
 * Typing, the IME search action and the Enter key all go through scheduleSearch. It trims the
 * text, drops it if it equals the last keyword, and otherwise replaces any pending search with one
 * posted 500 ms later on the main looper. dispatchSearch then passes the keyword to the callback
 * if one is set.
 */
package com.quavatro.cyvozo.family.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.dimen.KeyboardUtils;
import com.quavatro.cyvozo.businessspecific.R;

import rx.functions.Action1;

public class SearchView extends FrameLayout {

  private EditText keywordInput;

  private Handler handler = new Handler(Looper.getMainLooper());

  /**
   * Null until the first schedule, so even an empty first keyword counts as new, since
   * TextUtils.equals("", null) is false.
   */
  private String lastKeyword;

  private Action1<String> searchAction;

  public SearchView(Context context) {
    this(context, null);
  }

  public SearchView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public SearchView(Context context, AttributeSet set, int defStyleAttrs) {
    super(context, set, defStyleAttrs);
    LayoutInflater.from(context).inflate(R.layout.family_search_view, this, true);

    keywordInput = (EditText) findViewById(R.id.family_search_et_keyword);
    keywordInput.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int start, int cnt, int endIdx) {

      }

      @Override
      public void onTextChanged(CharSequence charSequence, int start, int before, int cnt) {
        scheduleSearch();
      }

      @Override
      public void afterTextChanged(Editable editable) {

      }
    });
    keywordInput.setOnEditorActionListener((textView, actionCode, keyEvent) -> onEditorAction(textView, actionCode, keyEvent));
    keywordInput.setOnKeyListener((keyView, keyCode, event) -> onKeyAction(keyView, keyCode, event));
    keywordInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
  }

  private boolean onEditorAction(TextView textView, int actionCode, KeyEvent keyEvent) {
    if (actionCode != EditorInfo.IME_ACTION_SEARCH) {
      return false;
    }
    KeyboardUtils.hideKeyboardFromToken(keywordInput.getWindowToken(), keywordInput.getContext());
    scheduleSearch();
    return true;
  }

  /**
   * The key listener sees both the down and the up event of Enter; the second call finds the same
   * keyword and does nothing.
   */
  private boolean onKeyAction(View keyView, int keyCode, KeyEvent keyEvent) {
    if (keyCode != KeyEvent.KEYCODE_ENTER) {
      return false;
    }
    KeyboardUtils.hideKeyboardFromToken(keywordInput.getWindowToken(), keywordInput.getContext());
    scheduleSearch();
    return true;
  }

  /**
   * 启动搜索
   */
  private void scheduleSearch() {
    String keyword = keywordInput.getText().toString().trim();
    // Example: typing "ab" and then pressing Enter within 500 ms leaves the timer running
    // untouched, because "ab" is already lastKeyword.
    if (TextUtils.equals(keyword, lastKeyword)) {
      return;
    }
    // Recorded before the search runs, so if no action is set when the timer fires, the same text
    // is not searched again until it changes.
    lastKeyword = keyword;
    // 清除之前的搜索，开始新的一轮搜索倒计时，0.5秒内没有新的输入，就开始搜索
    handler.removeCallbacksAndMessages(null);
    handler.postDelayed(() -> dispatchSearch(keyword), 500);
  }

  /**
   * 把关键词交给搜索回调
   * @param keyword 搜索关键词
   */
  private void dispatchSearch(String keyword) {
    Action1<String> action1 = searchAction;
    if (null != action1) {
      action1.call(keyword);
      return;
    }
  }

  public void setHint(String hint) {
    keywordInput.setHint(hint);
  }

  public String getKeyword() {
    return keywordInput.getText().toString().trim();
  }

  public void setSearchAction(Action1<String> void_call_string) {
    this.searchAction = void_call_string;
  }
}
