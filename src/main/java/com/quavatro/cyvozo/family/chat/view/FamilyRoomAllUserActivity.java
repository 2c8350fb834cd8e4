/*
 * Lists a family's members with search, pull-to-refresh, paged loading, per-member management
 * actions and a kick confirmation. FamilyMemberPresenter loads and changes the data and calls back
 * through the ChatRoomView methods: bindAdapter wires the list adapter, onPrepareComplete triggers
 * the first load, and the show* methods end refresh and load-more states or show the empty tip.
 * onCreate must run setContentView (which wraps the window in a swipe-back layout), then
 * initViews, then initSearchListeners, which needs the search box found by initViews, then
 * initPresenter. The family id comes from the "family_id" extra, so the activity should be opened
 * through start rather than startActivity.
 */
package com.quavatro.cyvozo.family.chat.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.dialog.InkeAlertDialog;
import torviNor.widget.SafeLinearLayoutManager;
import com.quavatro.cyvozo.base.ui.refresh.InkePullToRefresh;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.base.ui.view.GlobalTitleBar;
import com.quavatro.cyvozo.base.ui.widget.InkeLoadingView;
import com.quavatro.cyvozo.base.utils.mechanism.launcher.ActivityLauncher;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.util.LoadMoreRecyclerView;
import com.quavatro.cyvozo.common.util.adapter.AdapterItem;
import com.quavatro.cyvozo.common.util.adapter.CementAdapter;
import com.quavatro.cyvozo.common.util.adapter.CementAdapter;
import com.quavatro.cyvozo.common.util.adapter.EmptyViewHolder;
import com.quavatro.cyvozo.common.util.adapter.event.ViewClickHook;
import com.quavatro.cyvozo.common.widget.RefreshCheckHandler;
import com.quavatro.cyvozo.family.chat.member.FamilyMemberPresenter;
import com.quavatro.cyvozo.family.chat.model.FamilyUserItem;
import com.quavatro.cyvozo.family.chat.ui.FamilyManagerDialog;
import com.quavatro.cyvozo.family.share.ShareSelectFriendActivity;
import com.quavatro.cyvozo.group.chat.model.LoadMoreItem;
import com.quavatro.cyvozo.group.chat.view.ChatRoomView;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.swipeback.FullSwipeBackLayout;
import com.quavatro.cyvozo.swipeback.SwipeBackHelper;
import com.rey.material.app.BottomSheetDialog;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.Arrays;
import java.util.List;

/**
 * 全部成员Activity
 */

public class FamilyRoomAllUserActivity extends CyvoZoBaseActivity implements TextWatcher, //包括输入框，全部成员等控件
        TextView.OnEditorActionListener, View.OnKeyListener, ChatRoomView {

    private LoadMoreRecyclerView recyclerView;

    private InkeLoadingView loadingView;

    private InkePullToRefresh refreshLayout;
    private View emptyView;
    private ImageView clearButton;
    private EditText searchEdit;

    /**
     * Created in initPresenter after the listeners are attached, so refresh, load-more and invite
     * handlers must not run before onCreate finishes.
     */
    private FamilyMemberPresenter presenter;

    /**
     * Stays null until the first text change, so pressing search before typing passes null to
     * searchMembers.
     */
    private String keyword;

    public TextView emptyText;

    public TextView tv_invite;

    /**
     * Only this launcher sets "family_id"; startActivity below omits it, so initPresenter then
     * reads the default 0.
     */
    public static void start(Context c, long familyId) {
        Intent intent = new Intent(c, FamilyRoomAllUserActivity.class);
        intent.putExtra("family_id", familyId);
        ActivityLauncher.startActivity(c, intent);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        installSwipeLayout();
    }

    private FullSwipeBackLayout swipeLayout;

    protected void installSwipeLayout() {
        // Skips a second install once the swipe layout is already attached to a parent, because
        // setContentView may run more than once.
        if (swipeLayout != null && swipeLayout.getParent() != null) {
            return;
        }
        swipeLayout = new FullSwipeBackLayout(this);
        swipeLayout.addOnSwipeProgressChangedListener(new FullSwipeBackLayout.OnSwipeProgressChangedListener() {
            @Override
            public void onChanged(float oldSwipeProgress, float newSwipeProgress) {
                // A progress of 1 or more means the page was swiped fully away; it finishes with
                // no transition, replacing the exit slide that finish requests.
                if (oldSwipeProgress >= 1 || newSwipeProgress >= 1) {
                    FamilyRoomAllUserActivity.this.finish();
                    FamilyRoomAllUserActivity.this.overridePendingTransition(0, 0);
                }
            }
        });
        SwipeBackHelper.convertActivityToTranslucent(this);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Moves the decor view's first child into the swipe layout and puts the swipe layout in
        // its place, so the whole content moves with the swipe.
        ViewGroup parentView = (ViewGroup) getWindow().getDecorView();
        ViewGroup childView = (ViewGroup) parentView.getChildAt(0);
        parentView.removeView(childView);
        swipeLayout.addView(childView);
        parentView.addView(swipeLayout);
    }

    @Override
    public void finish() {
        // Every finish path, including the title bar and back swipe, requests the right-slide exit
        // animation.
        initWindowExitAnim();
        super.finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // This call also installs the swipe layout through the overridden setContentView, so the
        // decor view already holds the inflated layout.
        setContentView(R.layout.layout_room_all_user);

        initViews();
        initSearchListeners();

        initPresenter();

        initWindowEnterAnim();
    }

    protected void initWindowEnterAnim() {
        overridePendingTransition(R.anim.slide_right_in, 0);
    }

    protected void initWindowExitAnim() {
        overridePendingTransition(0, R.anim.slide_right_out);
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, FamilyRoomAllUserActivity.class);
        ActivityLauncher.startActivity(context, intent);
    }

    private void initSearchListeners() {
        searchEdit.addTextChangedListener(this);
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEdit.setOnEditorActionListener(this);
        searchEdit.setOnKeyListener(this);
    }

    private void initViews() {
        GlobalTitleBar titleBar = (GlobalTitleBar) this.findViewById(R.id.titlebar);

        titleBar.setTitle("全部成员");
        titleBar.setStyle(0);

        titleBar.setOnClick(() -> {
            closePage();
        });

        clearButton = (ImageView) this.findViewById(R.id.btn_del);
        searchEdit = (EditText) this.findViewById(R.id.edit);
        recyclerView = (LoadMoreRecyclerView) this.findViewById(R.id.recyclerView);
        refreshLayout = (InkePullToRefresh) this.findViewById(R.id.view_pull_refresh);
        emptyView = this.findViewById(R.id.list_emptyview);
        loadingView = (InkeLoadingView) this.findViewById(R.id.inke_loading);
        emptyText = (TextView) this.findViewById(R.id.empty_text);
        // A pull only starts a refresh when checkCanDoRefresh allows it; the handler then reloads
        // the first page through the presenter.
        refreshLayout.setPtrHandler(new RefreshCheckHandler(refreshLayout, 0) {

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                presenter.loadMembers();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // canScrollVertically(-1) is false only at the top of the list, so pulling is
                // allowed there and nowhere else.
                return !recyclerView.canScrollVertically(-1);
            }
        });
        SafeLinearLayoutManager layoutManager = new SafeLinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEdit.setText("");
            }
        });

        tv_invite = (TextView) findViewById(R.id.tv_invite);
        tv_invite.setOnClickListener(this::onInviteClick);
        // Hidden until onPrepareComplete learns whether the user's info is available.
        tv_invite.setVisibility(View.GONE);
    }

    private void closePage() {
        finish();
    }


    private void onInviteClick(View v) {
        ShareSelectFriendActivity.start(this, presenter.getFamilyId(), "from_all_user");
    }

    private void initPresenter() {
        presenter = new FamilyMemberPresenter(this);
        // Defaults to 0 when the extra is absent.
        long fid = getIntent().getLongExtra("family_id", 0);

        presenter.init(fid);
    }

    @Override
    public void bindAdapter(final CementAdapter adapter) {
        recyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                presenter.loadMoreMembers();
            }
        });

        // Gives the adapter its load-more footer; onLoadMore asks the presenter for the next page,
        // which then reports through showLoadMoreComplete or showLoadMoreFailed.
        adapter.setLoadMoreItem(new LoadMoreItem());
        adapter.setOnItemClickListener(new CementAdapter.OnItemClickListener() {
            @Override
            public void onClick(View targetView, EmptyViewHolder holder, int position, AdapterItem<?> item) {
                if (item instanceof FamilyUserItem) {
                    FamilyUserItem targetItem = (FamilyUserItem) item;
                    DMGT.gotoOtherUserHome(FamilyRoomAllUserActivity.this, targetItem.getUserId());
                }
            }
        });
        // The click hook covers only each row's followButton, which opens the manager sheet; a
        // click elsewhere on a row opens that user's home page.
        adapter.addClickHook(new ViewClickHook<FamilyUserItem.UserViewHolder>(FamilyUserItem.UserViewHolder.class) {
            @Override
            public void onClick(View view, FamilyUserItem.UserViewHolder userViewHolder, int i, AdapterItem item) {
                if (item instanceof FamilyUserItem) {
                    FamilyUserItem targetItem = (FamilyUserItem) item;
                    showManagerDialog(targetItem);
                }
            }

            @Override
            public List<? extends View> getClickableViews(FamilyUserItem.UserViewHolder userViewHolder) {
                return Arrays.asList(userViewHolder.followButton);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onPrepareComplete() {
        refreshData();
        // The invite entry is shown only when the presenter reports the user's info is present.
        if (presenter.isUserInfoMissing()) {
            tv_invite.setVisibility(View.GONE);
        } else {
            tv_invite.setVisibility(View.VISIBLE);
        }
    }

    public void showManagerDialog(FamilyUserItem item) {
        FamilyManagerDialog dialog = new FamilyManagerDialog(this, item, presenter.getSelfIdentity());
        BottomSheetDialog sheetDialog = new BottomSheetDialog(this);

        dialog.setOnItemClickListener(new FamilyManagerDialog.ActionListener() {
            @Override
            public void onCancel() {
                sheetDialog.dismiss();
            }

            @Override
            public void onItemSelected(int index) {
                // The sheet is closed before acting, and a row without a user bean does nothing.
                sheetDialog.dismiss();
                if (item.getUserBean() == null) {
                    return;
                }
                // Kicking goes through a confirmation dialog first; every other choice goes
                // straight to the presenter with its index and item type.
                if (index == FamilyManagerDialog.kickIndex) {
                    showTickDialog(item);
                    return;
                }
                presenter.handleManagerAction(index, dialog.getItemType(index), item);
            }
        });

        sheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // This dialog is the parameter, which shadows the outer manager dialog, so the
                // call is made on the dialog being dismissed.
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        // Slides the manager content in and out over 300 ms each way, and the sheet can be
        // cancelled by the user.
        sheetDialog.contentView(dialog)
                .inDuration(300)
                .outDuration(300)
                .inInterpolator(new AccelerateDecelerateInterpolator())
                .outInterpolator(new AccelerateDecelerateInterpolator())
                .cancelable(true).show();
    }

    public void showTickDialog(FamilyUserItem item) {
        // Returns early when the row has no user bean, so no confirmation appears.
        if (item.getUserBean() == null) {
            return;
        }
        final InkeAlertDialog dialog = new InkeAlertDialog(this);
        dialog.hideTitle();
        dialog.setContentText("确定踢出家族？");
        dialog.setLeftBtnText("取消");
        dialog.setCancelable(true);
        dialog.setRightBtnText("确定");
        dialog.setRightBtnTextColor(Color.parseColor("#04C7B7"));
        dialog.setOnBtnClickListener(new InkeAlertDialog.AlertButtonListener() {
            @Override
            public void onLeftButtonClick(InkeAlertDialog alertDialog) {
                alertDialog.dismiss();
            }

            @Override
            public void onRightButtonClick(InkeAlertDialog alertDialog) {
                // The kick is sent only from the confirm button; cancel, back key and outside
                // touch just close the dialog.
                presenter.kickMember(item);
                alertDialog.dismiss();
            }
        });
        dialog.setCancelButtonEnabled(true);
        dialog.build();
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning false leaves key handling to the dialog, so the back key still cancels
                // it.
                return false;
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        // An exception thrown by show is printed and not rethrown, so the page keeps running
        // without the dialog.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showRefreshComplete() {
        // Both completion and failure call refreshComplete on the refresh layout.
        refreshLayout.refreshComplete();
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void showLoadMoreComplete() {
        recyclerView.setLoadMoreComplete();
    }

    @Override
    public void showEmptyView(String emptyTip) {
        loadingView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        emptyText.setText(emptyTip);
    }

    @Override
    public void hideEmptyView() {
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void showRefreshFailed() {
        // Ends the pull animation but leaves the loading view as it is, unlike
        // showRefreshComplete.
        refreshLayout.refreshComplete();
    }

    @Override
    public void showLoadMoreFailed() {
        recyclerView.setLoadMoreFailed();
    }

    public void refreshData() {
        // Starts the first-page load and hides any earlier empty tip; the presenter later calls
        // showEmptyView if the result is empty.
        presenter.loadMembers();
        hideEmptyView();
        noop();
    }

    public void doSearch() {
        //连续输入时只执行最后一次搜索
        mHandler.removeCallbacksAndMessages(null);
        // Example: typing "a", "ab", "abc" less than 500 ms apart sends one search for "abc", 500
        // ms after the last keystroke; keyword is read when the task runs, so it is always the
        // latest text.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.searchMembers(keyword);
            }
        }, 500);
    }

    /**
     * 搜索框相关
     **/

    @Override
    public void beforeTextChanged(CharSequence s,
                                  int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence text,
                              int start, int lengthBefore, int lengthAfter) {

        // The keyword is trimmed, so text of only spaces searches with an empty string.
        keyword = searchEdit.getText().toString().trim();
        doSearch();
    }

    @Override
    public void afterTextChanged(Editable text) {
        // Uses the untrimmed text, so the clear button shows even when the box holds only spaces.
        if (TextUtils.isEmpty(text.toString())) {
            clearButton.setVisibility(View.GONE);
        } else {
            clearButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId,
                                  KeyEvent event) {
        // The search key hides the keyboard and restarts the debounce, so the search still runs
        // after 500 ms.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            this.hideSoftInput(this);
            doSearch();
            return true;
        }
        return false;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Key down and key up for Enter both arrive here, and the debounce merges the two doSearch
        // calls into one search.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            this.hideSoftInput(this);
            doSearch();
            return true;
        }
        return false;
    }

    /**
     * 空方法
     */
    private void noop() {

    }

}
