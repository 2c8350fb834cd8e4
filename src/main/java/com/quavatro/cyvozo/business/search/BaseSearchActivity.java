/*
 * Base activity for search screens. onCreate sets the layout, finds the header views, puts a
 * fragment in search_container and then attaches listeners, in that order, because setListener
 * uses the views that initSearchView finds. Typing, the IME search action, the Enter key and the
 * search button all go through doSearch, which waits 500 ms before calling the subclass's
 * goSearch. Subclasses supply the hint and the first fragment through setHint and fillFragment,
 * and can swap fragments later with changeFragment. A touch outside the header hides the keyboard,
 * and onDestroy detaches the watcher and drops pending posts.
 */
package com.quavatro.cyvozo.business.search;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.dimen.KeyboardUtils;
import com.quavatro.cyvozo.base.ui.suit.BaseFragment;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.business.search.ui.SearchResultFragment;
import com.quavatro.cyvozo.legacy.business.api.LiveNavigator;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.logger.IKLog;

/**
 *可扩展搜索类
 */
public abstract class BaseSearchActivity extends CyvoZoBaseActivity implements TextWatcher, View.OnClickListener, View.OnKeyListener, TextView.OnEditorActionListener {

    /**
     * The log tag takes the subclass SearchActivity's simple name, not this class's.
     */
    private static final String TAG = SearchActivity.class.getSimpleName();

    /**
     * Intent extra key read in initSearchView into mFrom; it is also the argument key for the
     * source in SearchResultFragment bundles.
     */
    public final static String FROM = "from";
    /**
     * Argument key for the search keyword in SearchResultFragment bundles.
     */
    public final static String TAG_KEYWORD = "keyword";
    /**
     * Intent extra key for the boolean that SearchActivity reads into is_from_hall.
     */
    public final static String IS_FROM_HALL = "IS_FROM_HALL";
    public final static String SAVE_SEARCHHISTORY = "save_search_history";

    /**
     * This Handler is bound to the thread that creates the activity and is shared with subclasses;
     * doSearch and onDestroy clear everything queued on it.
     */
    protected Handler mHandler = new Handler();
    protected EditText edit_text;
    protected TextView btn_cancel;
    protected TextView btn_search;

    /**
     * Holds the trimmed text from the last onTextChanged; subclasses read it in goSearch.
     */
    protected String edit_content;

    protected ImageView btn_back;
    protected ImageView btn_del;

    protected String mFrom;

    protected View ly_search_head;

    /**
     * Subclasses must set this before calling super.onCreate for it to affect setup.
     */
    protected boolean is_from_hall = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must come first, because initSearchView looks up views in the layout it sets.
        initView();
        initSearchView();
        initData();
        setListener();
    }

    protected void initView() {
        setContentView(R.layout.activity_search);
    }

    protected void initData() {

    }

    private void initSearchView() {
        ly_search_head = findViewById(R.id.ly_search_head);
        ly_search_head.setFocusable(true);
        ly_search_head.setFocusableInTouchMode(true);
        // The focusable header takes focus at start, which keeps it off edit_text until the user
        // taps the field.
        ly_search_head.requestFocus();

        edit_text = (EditText) findViewById(R.id.edit);
        edit_text.setHint(setHint()); // 每个模块的hint不同，抽象到具体实现类中
        btn_search = (TextView) findViewById(R.id.btn_search);
        btn_del = (ImageView) findViewById(R.id.btn_del);
        // The delete button stays hidden until afterTextChanged sees text.
        btn_del.setVisibility(View.GONE);
        btn_back = (ImageView) findViewById(R.id.back);
        btn_cancel = (TextView) findViewById(R.id.btn_cancel);

        Intent intent = getIntent();
        if (intent != null) {
            mFrom = intent.getStringExtra(BaseSearchActivity.FROM);
        }

        BaseFragment fragment = null;
        // The "dynamic_at_friend" source skips fillFragment and opens a SearchResultFragment with
        // an empty keyword.
        if ("dynamic_at_friend".equals(mFrom)) {
            fragment = searchResult();
        } else {
            // 各自实现此Fragment
            fragment = fillFragment();
        }
        // When neither path gives a fragment, the container stays empty. A fragment restored after
        // recreation is replaced, so the container holds only the one the subclass just built.
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.search_container, fragment).commit();
        }
    }

    public BaseFragment searchResult() {
        SearchResultFragment searchFragment = new SearchResultFragment();
        Bundle bundle = new Bundle();
        bundle.putString(BaseSearchActivity.FROM, "dynamic_at_friend");
        bundle.putString(BaseSearchActivity.TAG_KEYWORD, "");
        searchFragment.setArguments(bundle);
        return searchFragment;
    }

    public void changeFragment(BaseFragment fragment) {
        if (fragment == null) return;
        // Unlike the first commit, this one won't throw if it runs after state is saved, which can
        // happen when the delayed goSearch fires late; such a swap may be lost on restore.
        getSupportFragmentManager().beginTransaction().replace(R.id.search_container, fragment).commitAllowingStateLoss();
    }

    protected void setListener() {
        edit_text.addTextChangedListener(this);
        // This makes the keyboard show a search key, which onEditorAction handles.
        edit_text.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        edit_text.setOnEditorActionListener(this);
        edit_text.setOnKeyListener(this);
        btn_search.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        btn_del.setOnClickListener(this);
        btn_back.setOnClickListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { // 此回调不监听
        return;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Each change stores the trimmed text and restarts the delay, so typing "abc" quickly
        // leads to one goSearch that sees "abc".
        edit_content = edit_text.getText().toString().trim();
        if (edit_content != null) {
            doSearch();
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // This check uses the untrimmed text, so input of only spaces still shows the delete
        // button.
        if (TextUtils.isEmpty(editable.toString())) {
            btn_del.setVisibility(View.GONE);
        } else {
            btn_del.setVisibility(View.VISIBLE);
        }

        // Each change is logged only in debug builds.
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("afterTextChanged:" + editable);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning true consumes the search action so the IME does not handle it further.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            hideSoftInput(this);
            doSearch();
            return true;
        }
        return false;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // No key action is checked, so one Enter press calls doSearch on both key down and key up,
        // and the 500 ms delay merges them into one search.
        if (keyCode == KeyEvent.KEYCODE_ENTER) { // 回车
            hideSoftInput(this);
            doSearch();
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_del) { // 清除
            // Clearing the text fires onTextChanged, which schedules a search with empty
            // edit_content; the subclass decides what an empty search shows.
            edit_text.setText("");
            v.setVisibility(View.GONE);
            showSoftInput(this, edit_text);
        } else if (id == R.id.btn_search) { // 搜索
            doSearch();
        } else if (id == R.id.back) { // 后退键
            hideSoftInput(this);
            finish();
        } else if (id == R.id.btn_cancel) {
            hideSoftInput(this);
            finish();
        }
    }

    public void doSearch() {
        // Passing null drops every pending post on mHandler, including ones subclasses queued, and
        // not only earlier searches.
        mHandler.removeCallbacksAndMessages(null);
        // 延迟500毫秒执行，连续输入时只搜索最后一次
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                goSearch(); // 各自实现类自己实现跳转。
            }
        }, 500);
    }

    /**
     * Runs on mHandler's thread 500 ms after the last doSearch and should read edit_content for
     * the query.
     */
    public abstract void goSearch();

    /**
     * Called once in initSearchView; the returned text becomes edit_text's hint.
     */
    public abstract String setHint();

    /**
     * 各个收拾工作
     */
    @Override
    protected void onDestroy() {
        // Removing the watcher stops new doSearch calls, and clearing mHandler keeps a queued
        // goSearch from running after destroy.
        super.onDestroy();
        if (edit_text != null) {
            edit_text.removeTextChangedListener(this);
        }

        DMGT.onRoomActivityDestroy(this);
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * The default null leaves search_container empty unless a subclass overrides this.
     */
    public BaseFragment fillFragment() {
        return null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The check runs only on ACTION_DOWN, and the event is still dispatched as usual either
        // way.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && isTouchOutside(ly_search_head, ev)) {
            KeyboardUtils.hideKeyboardFromWindow(this, edit_text.getWindowToken());
            edit_text.clearFocus();
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns false when view is null. The bounds are strict, so a touch on the header's edge
     * counts as outside: a header at y=75 with height 150 covers only 75 < y < 225.
     */
    private boolean isTouchOutside(View view, MotionEvent event) {
        boolean outside = false;
        if (view != null) {
            int[] location = {0, 0};
            view.getLocationInWindow(location);

            int pl = location[0];
            int pt = location[1];
            int pb = pt + view.getHeight();
            int pr = pl + view.getWidth();
            if (event.getX() > pl && event.getX() < pr && event.getY() > pt && event.getY() < pb) {
                outside = false;
            } else {
                outside = true;
            }
        }
        return outside;
    }
}
