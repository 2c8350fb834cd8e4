/*
 * Shows the members of one chat room in a searchable list with pull-to-refresh and load-more, with
 * the whole window wrapped in a layout that finishes the activity once it is swiped fully aside.
 * The activity wires views and forwards user actions to a ChatRoomUserPresenter built with itself
 * as the ChatRoomView, and the presenter calls back bindAdapter and the show/hide methods to
 * render list state. onCreate must find the views before the presenter is created, and must create
 * the presenter before refreshData, which calls into it. Search text is debounced through the
 * inherited handler, so only the last query typed within 500 ms reaches the presenter.
 */
package com.quavatro.cyvozo.group.chat.view.impl;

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
import com.quavatro.cyvozo.common.util.adapter.EmptyViewHolder;
import com.quavatro.cyvozo.common.util.adapter.CementAdapter;
import com.quavatro.cyvozo.common.util.adapter.event.ViewClickHook;
import com.quavatro.cyvozo.common.widget.RefreshCheckHandler;
import com.quavatro.cyvozo.group.chat.model.ChatRoomUserItem;
import com.quavatro.cyvozo.group.chat.model.LoadMoreItem;
import com.quavatro.cyvozo.group.chat.presenter.GroupChatView;
import com.quavatro.cyvozo.group.chat.presenter.impl.ChatRoomUserPresenter;
import com.quavatro.cyvozo.group.chat.view.ChatRoomView;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.swipeback.FullSwipeBackLayout;
import com.quavatro.cyvozo.swipeback.SwipeBackHelper;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.Arrays;
import java.util.List;

public class ChatRoomAllUserActivity extends CyvoZoBaseActivity
        implements TextWatcher, View.OnKeyListener, TextView.OnEditorActionListener, ChatRoomView {

    /**
     * The room id is nested in a Bundle stored under this key rather than put on the intent
     * directly, so readers must fetch this Bundle first and then read EXTRA_KEY_ROOMID from it.
     */
    public static final String EXTRA_KEY = "manager_extra";

    public static final String EXTRA_KEY_ROOMID = "key_roomid";
    private GroupChatView presenter;
    private EditText searchEdit; //搜索
    private ImageView clearButton; //清除按钮

    private LoadMoreRecyclerView listView;
    private View emptyView;
    private InkePullToRefresh refreshLayout;
    public TextView emptyText;
    private InkeLoadingView loadingView;
    private FullSwipeBackLayout swipeBackLayout;
    /**
     * Trimmed search text, captured on each edit and read later by the delayed search task.
     */
    private String keyword; //关键字


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_room_all_user);
        initViews();//初始化
        initSearchListeners();//初始化搜索
        initPresenter();//初始化
        refreshData();//刷新数据
        initWindowEnterAnim();//窗口进入动画
    }

    @Override
    public void finish() {
        initWindowExitAnim();
        super.finish();
    }

    /**
     * Overridden so that any layout set on this activity is wrapped for swipe-back right after it
     * is inflated.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        installSwipeLayout();
    }

    protected void installSwipeLayout() {
        // Returns early when the wrapper is already attached, so a second setContentView does not
        // wrap the decor twice.
        if ((swipeBackLayout != null) && (swipeBackLayout.getParent() != null)) {
            return;
        }

        swipeBackLayout = new FullSwipeBackLayout(this);
        swipeBackLayout.addOnSwipeProgressChangedListener(new FullSwipeBackLayout.OnSwipeProgressChangedListener() {
            @Override
            public void onChanged(float left, float right) {
                // Progress reaching 1 on either side finishes the activity; finish() sets the
                // slide-out transition, and the call after it replaces that with no animation.
                if ((left >= 1) || (right >= 1)) {
                    finish();
                    overridePendingTransition(0, 0);
                }
            }
        });
        SwipeBackHelper.convertActivityToTranslucent(this);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Moves the decor view's first child into the swipe layout and puts the swipe layout in
        // its place, so everything inside that child moves with the swipe.
        ViewGroup winContent = (ViewGroup)getWindow().getDecorView();
        ViewGroup decorChild = (ViewGroup)winContent.getChildAt(0);
        winContent.removeView(decorChild);
        swipeBackLayout.addView(decorChild);
        winContent.addView(swipeBackLayout);
    }


    /**
     * Window enter animation
     */
    protected void initWindowEnterAnim() {
        overridePendingTransition(R.anim.slide_right_in, 0);
    }

    /**
     * Window exit animation
     */
    protected void initWindowExitAnim() {
        overridePendingTransition(0, R.anim.slide_right_out);
    }



    /**
     * 成员所有列表
     */
    public static void startActivity(final Context context, int roomId) {
        Intent intent = new Intent(context, ChatRoomAllUserActivity.class);
        Bundle extra = new Bundle();
        extra.putInt(EXTRA_KEY_ROOMID, roomId);
        intent.putExtra(EXTRA_KEY, extra);
        ActivityLauncher.startActivity(context, intent);
    }

    /**
     * 初始化搜索监听器
     */
    private void initSearchListeners() {
        searchEdit.addTextChangedListener(this);
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEdit.setOnEditorActionListener(this);
        searchEdit.setOnKeyListener(this);
    }

    /**
     * 初始化视图
     */
    private void initViews() {

        GlobalTitleBar titlebar = (GlobalTitleBar) findViewById(R.id.titlebar);
        titlebar.setTitle("全部成员");
        titlebar.setStyle(0);
        titlebar.setOnClick(() -> {
            closeActivity();
        });

        clearButton = (ImageView) findViewById(R.id.btn_del);

        searchEdit = (EditText) findViewById(R.id.edit);
        listView = (LoadMoreRecyclerView)findViewById(R.id.recyclerView);
        refreshLayout = (InkePullToRefresh)findViewById(R.id.view_pull_refresh);
        emptyView = findViewById(R.id.list_emptyview);
        loadingView = (InkeLoadingView) findViewById(R.id.inke_loading);
        emptyText = (TextView)findViewById(R.id.empty_text);

        // Pulling down calls presenter.hideRoom(), the same call that refreshData makes.
        refreshLayout.setPtrHandler(new RefreshCheckHandler(refreshLayout, 0) {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                presenter.hideRoom();
            }

            @Override
            public boolean checkCanDoRefresh2(PtrFrameLayout frame, View content, View header) {
                // Pull-to-refresh is allowed only when the list cannot scroll further up, that is,
                // when its top is showing.
                return !listView.canScrollVertically(-1);
            }
        });

        SafeLinearLayoutManager layoutManager = new SafeLinearLayoutManager(this);
        listView.setLayoutManager(layoutManager);

        //点此清空
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires the text watcher, which searches with an empty keyword
                // and hides this button.
                searchEdit.setText("");
            }
        });

    }

    private void closeActivity()
    {
        finish();
    }

    /**
     * 初始化presenter
     */
    private void initPresenter() {
        presenter = new ChatRoomUserPresenter(this);
        presenter.showRoom();
        // Expects the intent built by startActivity: without the EXTRA_KEY bundle, extra is null
        // and getInt throws; a missing room id key yields 0.
        Bundle extra = getIntent().getBundleExtra(EXTRA_KEY);
        int manageRoomId = extra.getInt(EXTRA_KEY_ROOMID);
        presenter.showSlot(manageRoomId);
    }

    /**
     * 绑定adapter
     */
    @Override
    public void bindAdapter(CementAdapter adapter) {

        listView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                presenter.refreshView();
            }
        });

        adapter.setLoadMoreItem(new LoadMoreItem());

        // There are two click paths: tapping a member item passes its user id to
        // DMGT.gotoOtherUserHome, while the hook below takes clicks on the row's followButton and
        // routes them to showForbiddenDialog.
        adapter.setOnItemClickListener(new CementAdapter.OnItemClickListener() {
            @Override
            public void onClick(View v, EmptyViewHolder h, int p, AdapterItem<?> i) {
                if (i instanceof ChatRoomUserItem) {
                    ChatRoomUserItem item = (ChatRoomUserItem)i;
                    DMGT.gotoOtherUserHome((Context) ChatRoomAllUserActivity.this, item.getUserId());
                }
            }
        });
        adapter.addClickHook(new ViewClickHook<ChatRoomUserItem.ChatRoomUserViewHolder>(ChatRoomUserItem.ChatRoomUserViewHolder.class) {
            @Override
            public void onClick(View v, ChatRoomUserItem.ChatRoomUserViewHolder h, int p, AdapterItem i) {
                if (i instanceof ChatRoomUserItem) {
                    ChatRoomUserItem item = (ChatRoomUserItem)i;
                    showForbiddenDialog(item);
                }
            }
            @Override
            public List<? extends View> getClickableViews(ChatRoomUserItem.ChatRoomUserViewHolder h) {
                // Only followButton is registered, so other views in the row are not covered by
                // this hook.
                return Arrays.asList(h.followButton);
            }
        });
        listView.setAdapter(adapter);
    }
    public void showForbiddenDialog(final ChatRoomUserItem item)
    {
        if (item.getUserBean() == null)
            return;

        // A member already flagged forbidden goes straight to presenter.showActivitiesEntry
        // without confirmation. Otherwise the same call is made only after the dialog's right
        // button is pressed, and the left button just dismisses the dialog.
        if (item.getUserBean().isForbidden()) {
            presenter.showActivitiesEntry(item);
        }
        else {
            InkeAlertDialog dialog = new InkeAlertDialog(this);
            dialog.build();
            dialog.setContentText("禁言后，该成员将无法在聊天室内发布任何信息，是否确认禁言？");
            dialog.setLeftBtnText("取消");
            dialog.setCancelable(true);
            dialog.setRightBtnText("确定");
            dialog.setRightBtnTextColor(Color.parseColor("#04C7B7"));
            dialog.setOnBtnClickListener(new InkeAlertDialog.AlertButtonListener() {
                @Override
                public void onLeftButtonClick(InkeAlertDialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onRightButtonClick(InkeAlertDialog dialog) {
                    //需要禁言
                    presenter.showActivitiesEntry(item);
                    dialog.dismiss();
                }
            });
            dialog.hideTitle();
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Returning false leaves every key event to the dialog's default handling.
                    return false;
                }
            });
            dialog.setCanceledOnTouchOutside(true);
            // A failure from show() is printed and swallowed, so the dialog then does not appear.
            try {
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void showRefreshComplete() {
        // Ends the pull spinner and hides the loading view; showEmptyView also hides the loading
        // view, so either outcome removes it.
        refreshLayout.stopRefreshing();
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void showLoadMoreComplete() {
        listView.setLoadMoreComplete();
    }

    @Override
    public void showEmptyView(String msg) {
        loadingView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        emptyText.setText(msg);
    }

    @Override
    public void hideEmptyView() {
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void showRefreshFailed() {
        refreshLayout.stopRefreshing();
    }

    @Override
    public void showLoadMoreFailed() {
        listView.setLoadMoreFailed();
    }

    /**
     * 执行刷新
     */
    public void refreshData() {
        // The presenter must already exist; onCreate calls initPresenter before this.
        presenter.hideRoom();
        hideEmptyView(); //不显示空界面
        noOp();
    }

    /**
     * 执行搜索
     */
    public void doSearch() {
        // Clearing every pending callback before posting debounces the search: typing "a", "ab",
        // "abc" within 500 ms runs showTitle once, with "abc", 500 ms after the last keystroke. It
        // also cancels any other task posted to the same handler.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // keyword is read when the task runs, not when it is posted, so it holds the
                // latest text.
                presenter.showTitle(keyword);
            }
        }, 500);

    }

    private void noOp() {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the field rather than s and trims it, so text made only of spaces searches with an
        // empty keyword.
        keyword = searchEdit.getText().toString().trim();
        doSearch();
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Uses the untrimmed text, so the clear button shows even when the field holds only
        // spaces.
        if(TextUtils.isEmpty(s.toString())){
            clearButton.setVisibility(View.GONE);
        }else{
            clearButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Consumes only the IME search action; other actions return false and get default
        // handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            hideSoftInput(this);
            doSearch();
            return true;
        }
        return false;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Matches Enter on both key down and key up, so one press calls doSearch twice; the
        // debounce in doSearch collapses these into one search.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            hideSoftInput(this);
            doSearch();
            return true;
        }
        return false;
    }
}
