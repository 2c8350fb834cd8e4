/*
 * Runs the follow list search screen on top of BaseSearchActivity. It reads type, keyword and a
 * save-history flag from the launching Intent, builds a FollowFragment wired to its own
 * FollowListPresenter, and forwards each search to that presenter. The type picks the hint text
 * and goes to the fragment together with the save flag.
 */
package com.quavatro.cyvozo.business.user.follow;

import android.content.Intent;
import android.os.Bundle;

import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.dimen.KeyboardUtils;
import com.quavatro.cyvozo.base.ui.suit.BaseFragment;
import com.quavatro.cyvozo.business.search.BaseSearchActivity;
import com.quavatro.cyvozo.business.user.follow.presenter.FollowListPresenter;
import com.quavatro.cyvozo.business.user.follow.ui.FollowFragment;

public class FollowActivity extends BaseSearchActivity {

    public static final String TYPE = "type";
    /**
     * 0 when the Intent has no type extra; 2 selects the alternate search hint in setHint.
     */
    private int type;

    private FollowFragment fragment;
    private boolean isSearchHistoryNeedSave;//搜索之后，是否需要保存搜索记录
    private String keyword = "";   //搜索文字
    /**
     * Created with the activity and handed to the fragment in fillFragment, so goSearch and the
     * fragment's paging work on the same presenter state.
     */
    private FollowListPresenter presenter = new FollowListPresenter();

    @Override
    protected void initView() {
        this.setContentView(R.layout.activity_follow);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // The extras are read before super.onCreate, so type and the save flag are already set if
        // the base class calls fillFragment while it creates the screen.
        type = intent.getIntExtra(FollowActivity.TYPE, 0);
        keyword = intent.getStringExtra("keyword");
        isSearchHistoryNeedSave = intent.getBooleanExtra("save_search_history", false);
        super.onCreate(savedInstanceState);
        KeyboardUtils.showKeyboard(FollowActivity.this, edit_text);
    }

    @Override
    public BaseFragment fillFragment() {
        fragment = new FollowFragment();
        fragment.setPresenter(presenter);
        Bundle bundle = new Bundle();
        bundle.putInt(FollowActivity.TYPE, this.type);
        bundle.putBoolean("save_search_history", this.isSearchHistoryNeedSave);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refills the search box on every resume with the keyword from the Intent, which is null
        // if that extra was absent.
        edit_text.setText(keyword);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public String setHint() {
        if (2 == type) {
            return getResources().getString(R.string.userhome_search);
        }
        return getResources().getString(R.string.userhome_searchfollow_hint);
    }

    @Override
    public void goSearch() {
        // A search only runs once fillFragment has created the fragment; the query is the base
        // class's edit_content.
        if (fragment != null && presenter != null) {
            presenter.search(edit_content);
        }
    }

    @Override
    public void finish() {
        super.finish();
    }
}
