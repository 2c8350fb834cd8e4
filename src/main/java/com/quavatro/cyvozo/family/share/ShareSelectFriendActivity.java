/*
 * Lets the user pick one friend, or all friends, to share a family with. onCreate reads the family
 * id and source tag from the intent, builds the presenter, wires the title bar, search box, list,
 * pull-to-refresh and share-all button, then asks for the first friend page. The adapter keeps
 * separate friend and search lists: an empty keyword shows friends (mode 1) and any other keyword
 * shows search results (mode 2). Load-more and refresh both choose their request by the current
 * keyword. The presenter pushes results back through the FriendView methods, and its requests are
 * cancelled in onDestroy.
 */
package com.quavatro.cyvozo.family.share;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.base.ui.dialog.InkeAlertDialog;
import torviNor.widget.SafeLinearLayoutManager;
import com.quavatro.cyvozo.base.ui.refresh.InkePullToRefresh;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.base.ui.suit.LoadingStateView;
import com.quavatro.cyvozo.base.ui.view.GlobalTitleBar;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.mechanism.launcher.ActivityLauncher;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.widget.RefreshCheckHandler;
import com.quavatro.cyvozo.family.view.SearchView;
import com.quavatro.cyvozo.swipeback.FullSwipeBackLayout;
import com.quavatro.cyvozo.swipeback.SwipeBackHelper;
import com.quavatro.cyvozo.userinfocomponent.api.entity.UserFollowingOrFanModel;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

/**
 * Activity for user to select a friend to share
 */
public class ShareSelectFriendActivity extends CyvoZoBaseActivity implements FriendContract.FriendView {

    /**
     * Value for the "from" extra, which the presenter compares case-insensitively to pick its
     * success toast.
     */
    public static final String FROM_ALL_USER = "from_all_user";

    /**
     * Replaced in onCreate by a presenter that also knows the source tag. If onCreate exits early,
     * this instance still gives onDestroy something to unsubscribe.
     */
    private FriendContract.FriendPresenter presenter = new FriendSharePresenter(this);

    private InkePullToRefresh refreshLayout;
    private FriendListAdapter adapter;
    private SearchView searchView;
    private LoadingStateView loadingView;

    private long familyId;
    private String from;

    /**
     * Starts the screen without a source tag, so the presenter never takes the FROM_ALL_USER
     * branch.
     */
    public static void start(Context context, long familyId) {
        Intent intent = new Intent(context, ShareSelectFriendActivity.class);
        intent.putExtra("family_id", familyId);
        ActivityLauncher.startActivity(context, intent);
    }

    public static void start(Context context, long familyId, String from) {
        Intent intent = new Intent(context, ShareSelectFriendActivity.class);
        intent.putExtra("family_id", familyId);
        intent.putExtra("from", from);
        ActivityLauncher.startActivity(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so the inflated layout goes inside the decor child that the
        // swipe layout now wraps.
        initSwipeBack();
        setContentView(R.layout.family_share_select_friend_activity);

        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        familyId = intent.getLongExtra("family_id", 0);
        from = intent.getStringExtra("from");
        presenter = new FriendSharePresenter(this,from);
        // A missing extra reads as 0, and any id of 0 or below closes the screen before views are
        // wired or anything loads.
        if (familyId <= 0) {
            finish();
            return;
        }
        initViews();
        enterAnimation();
        presenter.loadFriends(0, PAGE_SIZE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels all outstanding requests so that no callback updates this activity after it is
        // destroyed.
        presenter.unsubscribe();
    }

    @Override
    public void finish() {
        exitAnimation();
        super.finish();
    }

    @Override
    public void setShareToAllButton(boolean enable) {
        View button = findViewById(R.id.family_share_tv_one_key_share);
        button.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    /**
     * Used for every request. Load-more uses the adapter's item count as the next offset, so after
     * two pages of 20 the next offset is 40.
     */
    private static final int PAGE_SIZE = 20;

    @Override
    public void showFriends(List<UserFollowingOrFanModel> list) {
        if (list == null) {
            return;
        }
        refreshLayout.stopRefreshing();
        adapter.setFriendList(list);
        // The friend list is stored even while search results are on screen. The empty hint
        // appears only when friends are the mode on screen, so an empty refresh during a search
        // leaves the search view alone.
        if (adapter.getMode() == 1 && CollectionUtils.isEmpty(list)) {
            loadingView.showEmpty(R.drawable.empty_greet_list, AppContext.getString(R.string.userhome_search_user_noresult));
        } else {
            loadingView.hideLoading();
        }

    }

    @Override
    public void appendFriends(List<UserFollowingOrFanModel> list) {
        if (list == null) {
            return;
        }
        // Rows are added to the visible list in friend mode; in search mode they go to the stored
        // friend list, to show later.
        adapter.appendFriendList(list);

    }

    @Override
    public void showSearchFriends(List<UserFollowingOrFanModel> list) {
        if (list == null) {
            return;
        }

        refreshLayout.stopRefreshing();
        adapter.setSearchList(list);
        if (adapter.getMode() == 2 && CollectionUtils.isEmpty(list)) {
            loadingView.showEmpty(R.drawable.empty_greet_list, AppContext.getString(R.string.userhome_search_user_noresult));
        } else {
            loadingView.hideLoading();
        }

    }

    @Override
    public void appendSearchFriends(List<UserFollowingOrFanModel> list) {
        if (list == null) {
            return;
        }
        adapter.appendSearchList(list);

    }

    @Override
    public void showLoadFailed(String msg) {
        // show empty hint view
        loadingView.showEmpty(R.drawable.empty_greet_list, msg);
    }

    private void initViews() {
        // The callback given here is empty, so reloading after a failure is left to
        // pull-to-refresh.
        loadingView = new LoadingStateView(this, findViewById(R.id.family_share_fl_loading_container), () -> {});
        findViewById(R.id.family_share_tv_one_key_share).setOnClickListener(this::onShareAllClick);
        initTitleBar();
        initSearch();
        initList();
        initRefresh();
    }

    private void onShareAllClick(View v) {
        showShareConfirm();
    }

    private void initTitleBar() {
        GlobalTitleBar bar = findViewById(R.id.family_share_title_bar);
        bar.setTitle("");
        bar.setOnClick(this::onBackPressed);
    }

    private void initSearch() {
        searchView = findViewById(R.id.family_share_search_view);
        searchView.setHint("搜索你的好友");
        searchView.setSearchAction(this::onSearch);
    }

    /**
     * Call when the keyword change
     *
     * @param keyWord 要搜索的关键词
     */
    private void onSearch(String keyWord) {
        // Clearing the keyword only switches back to the stored friend list, with no request. A
        // non-empty keyword switches to search mode first, so page one of the results lands in the
        // visible list.
        if (TextUtils.isEmpty(keyWord)) {
            adapter.setMode(1);
        } else {
            adapter.setMode(2);
            presenter.searchFriends(keyWord, 0, PAGE_SIZE);
        }
    }

    private void initList() {
        adapter = new FriendListAdapter(this) {
            @Override
            void onFriendClick(UserFollowingOrFanModel model) {
                presenter.shareToFriend(familyId, model);
            }
        };
        // Hides the empty or failure hint whenever a data change leaves rows to show, for example
        // when switching back to a non-empty friend list after an empty search.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                if (!CollectionUtils.isEmpty(adapter.getData())) {
                    loadingView.hideLoading();
                }
            }
        });
        RecyclerView view = findViewById(R.id.family_share_recycler_view);
        view.setAdapter(adapter);
        view.setLayoutManager(new SafeLinearLayoutManager(this, RecyclerView.VERTICAL, false));
        view.addOnScrollListener(new EndlessScrollListener() {
            @Override
            public void onLoadMore() {
                String keyword = searchView.getKeyword();
                if (TextUtils.isEmpty(keyword)) {
                    // The offset is the number of rows shown now, so the next page continues where
                    // the visible list ends.
                    presenter.loadFriends(adapter.getItemCount(), PAGE_SIZE);
                } else {
                    presenter.searchFriends(keyword, adapter.getItemCount(), PAGE_SIZE);
                }
            }
        });
    }

    private void initRefresh() {
        refreshLayout = findViewById(R.id.family_share_refresh);
        refreshLayout.setPtrHandler(new RefreshCheckHandler(refreshLayout,0) {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                String keyword = searchView.getKeyword();
                if (TextUtils.isEmpty(keyword)) {
                    // A refresh reloads page one of whichever list the keyword selects; offset 0
                    // makes the presenter replace the list instead of appending to it.
                    presenter.loadFriends(0, PAGE_SIZE);
                } else {
                    presenter.searchFriends(keyword, 0, PAGE_SIZE);
                }
            }
        });

    }

    /**
     * Asks before sharing with everyone: only the right button sends the request, and the left
     * button or a tap outside sends nothing.
     */
    private void showShareConfirm() {
        InkeAlertDialog dialog = new InkeAlertDialog(this);
        dialog.build();
        dialog.setContentText("您确定要分享给全部好友吗？");
        dialog.setRightBtnText("");
        dialog.setLeftBtnText("");
        dialog.setRightBtnTextColor(Color.parseColor(""));
        dialog.setCancelButtonEnabled(false);
        dialog.build();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnKeyListener(ShareSelectFriendActivity::onDialogKey);
        dialog.setOnBtnClickListener(new InkeAlertDialog.AlertButtonListener() {
            @Override
            public void onLeftButtonClick(InkeAlertDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onRightButtonClick(InkeAlertDialog dialog) {
                presenter.shareToAll(familyId);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private static boolean onDialogKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        // Returning false leaves every key event, back included, to the dialog's default handling.
        return false;
    }

    ///// SWIPE BACK /////
    private FullSwipeBackLayout swipeBackLayout;

    private void initSwipeBack() {
        // 防止二次设置
        if (swipeBackLayout != null && swipeBackLayout.getParent() != null) {
            return;
        }

        swipeBackLayout = new FullSwipeBackLayout(this);
        swipeBackLayout.addOnSwipeProgressChangedListener(this::onSwipeProgress);

        SwipeBackHelper.convertActivityToTranslucent(this);

        // The translucent conversion and the transparent background let the screen underneath show
        // through while this one is dragged away.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ViewGroup decor = (ViewGroup) getWindow().getDecorView();
        ViewGroup decorChild = (ViewGroup) decor.getChildAt(0);

        // The child has to leave the decor before the swipe layout can take it, because a view can
        // have only one parent. The swipe layout then takes its place in the decor, so all window
        // content follows the swipe.
        decor.removeView(decorChild);
        swipeBackLayout.addView(decorChild);
        decor.addView(swipeBackLayout);
    }

    private void onSwipeProgress(float turnProgress, float moveProgress) {
        // Either progress value reaching 1 means the swipe finished, so the screen closes.
        if (turnProgress >= 1 || moveProgress >= 1) {
            finish();
            // Called after finish(), so this no-animation transition replaces the slide-out set by
            // exitAnimation once the page has already been swiped away.
            overridePendingTransition(0, 0);
        }
    }

    ///// ANIMATION /////

    private void enterAnimation() {
        overridePendingTransition(R.anim.slide_right_in, 0);
    }

    private void exitAnimation() {
        overridePendingTransition(0, R.anim.slide_right_out);
    }

}
