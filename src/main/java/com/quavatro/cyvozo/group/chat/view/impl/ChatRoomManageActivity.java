/*
 * Shows a chat room's management screen: the room name, the anchor, up to two commanders, a report
 * row, a fan-count link and a grid of users. onCreate reads the room id from a nested Bundle,
 * builds the grid layout manager, and hands itself to ChatRoomManagerPresenter as the
 * ManagerListView whose bindAdapter and refreshManagerView fill the screen. Setting the content
 * wraps the window in a swipe-back layout, so dragging it to full progress finishes the activity.
 * pendingRefresh links the commander click handler and onResume, so the data reloads after the
 * anchor returns from the fan team manager.
 */
package com.quavatro.cyvozo.group.chat.view.impl;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.recycleview.SafeGridLayoutManager;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.base.ui.view.GlobalTitleBar;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.mechanism.launcher.ActivityLauncher;
import com.quavatro.cyvozo.business.hall.RecycleNoScrollView;
import com.quavatro.cyvozo.business.hall.config.ScreenLayoutUtil;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.report.ReportView;
import com.quavatro.cyvozo.business.user.account.FanTeamManagerActivity;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.util.adapter.CementAdapter;
import com.quavatro.cyvozo.common.util.adapter.EmptyViewHolder;
import com.quavatro.cyvozo.common.util.adapter.AdapterItem;
import com.quavatro.cyvozo.common.util.adapter.CementAdapter;
import com.quavatro.cyvozo.group.chat.bean.ChatRoomManagerBean;
import com.quavatro.cyvozo.group.chat.model.ChatRoomUserManageItem;
import com.quavatro.cyvozo.group.chat.presenter.ChatStateListener;
import com.quavatro.cyvozo.group.chat.presenter.impl.ChatRoomManagerPresenter;
import com.quavatro.cyvozo.group.chat.view.ManagerListView;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.swipeback.FullSwipeBackLayout;
import com.quavatro.cyvozo.swipeback.SwipeBackHelper;

import java.util.Arrays;
import java.util.List;

public class ChatRoomManageActivity extends CyvoZoBaseActivity implements View.OnClickListener, ManagerListView {
    /**
     * Five fixed strings passed as the option list to ReportView.show2 when the report row is
     * tapped.
     */
    private static final String[] reportReasons = new String[]{"政治谣言", "色情低俗资料", "违法行为（赌博、违禁品等）", "意见反馈", "其他"};

    /**
     * The room id travels as a string under EXTRA_KEY_ROOMID, inside a Bundle stored under
     * EXTRA_KEY; startActivity writes it and onCreate reads it back.
     */
    public static final String EXTRA_KEY = "manager_extra";

    public static final String EXTRA_KEY_ROOMID = "key_roomid";

    private FullSwipeBackLayout swipeBackLayout;
    private RecycleNoScrollView recycleView;
    private ChatStateListener presenter;
    private SafeGridLayoutManager layoutManager;
    private ChatManageItemView chatRoomNameView;
    private ChatManageItemView anchorNameView;
    private ChatManageItemView commanderNameView;
    private ChatManageItemView viceCommanderNameView;
    private ChatManageItemView reportView;
    private TextView fansNumView;
    /**
     * Stays 0 when the intent carries no id or an empty one; the presenter calls and the all-users
     * screen all receive this value.
     */
    private int roomId;

    /**
     * Set when an empty commander slot sends the anchor to the fan team manager; onResume clears
     * it and reloads once on return.
     */
    private boolean pendingRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_room_manage);
        Bundle bundle = getIntent().getBundleExtra(EXTRA_KEY);
        String id = null;
        if (bundle != null) {
            id = bundle.getString(EXTRA_KEY_ROOMID);
        }
        // Integer.valueOf throws NumberFormatException for anything but a decimal integer, so
        // callers must pass digits, e.g. "1024" becomes 1024.
        if (!TextUtils.isEmpty(id)) {
            roomId = Integer.valueOf(id);
        }
        // initViews must run before the layout manager is attached, because it is what looks up
        // recycleView.
        initViews();

        // Ten columns on long screens and five otherwise; bindAdapter gives the adapter the same
        // count so the span sizes line up.
        layoutManager = new SafeGridLayoutManager(this, ScreenLayoutUtil.isLongScreen() ? 10 : 5);
        this.recycleView.setLayoutManager(layoutManager);
        this.presenter = new ChatRoomManagerPresenter(this);
        this.presenter.onReady();
        loadManagerData();

        // Slides the screen in from the right; finish() sets the matching slide-out.
        initWindowEnterAnim();
    }

    /**
     * Packs roomId into the nested Bundle that onCreate expects and starts the activity through
     * ActivityLauncher.
     */
    public static void startActivity(Context context, String roomId) {
        Intent intent = new Intent(context, ChatRoomManageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_KEY_ROOMID, roomId);
        intent.putExtra(EXTRA_KEY, bundle);
        ActivityLauncher.startActivity(context, intent);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView call also tries to wrap the window in the swipe layout;
        // installSwipeLayout skips the work once the layout is attached.
        installSwipeLayout();
    }

    protected void installSwipeLayout() {
        // Returns when the swipe layout already sits in the view tree, so repeated setContentView
        // calls wrap the content only once.
        if (swipeBackLayout != null && swipeBackLayout.getParent() != null)
            return;
        swipeBackLayout = new FullSwipeBackLayout(this);
        swipeBackLayout.addOnSwipeProgressChangedListener(new FullSwipeBackLayout.OnSwipeProgressChangedListener() {
            @Override
            public void onChanged(float x, float y) {
                // At full progress on either axis the activity finishes, and the
                // overridePendingTransition(0, 0) that follows replaces the slide-out set inside
                // finish(), so a swipe close plays no extra animation.
                if (x >= 1 || y >= 1) {
                    finish();
                    overridePendingTransition(0, 0);
                }
            }
        });

        SwipeBackHelper.convertActivityToTranslucent(this);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ViewGroup decor = (ViewGroup) getWindow().getDecorView();
        // The decor view's first child, which holds the content, is moved into the swipe layout,
        // and the swipe layout takes its place in the decor, so all content moves with the swipe.
        ViewGroup decorChild = (ViewGroup) decor.getChildAt(0);
        decor.removeView(decorChild);
        swipeBackLayout.addView(decorChild);
        decor.addView(swipeBackLayout);
    }

    private void initViews() {
        GlobalTitleBar titlebar = (GlobalTitleBar) findViewById(R.id.titlebar);
        titlebar.setTitle("聊天室管理");
        titlebar.setStyle(0);
        // The title bar closes the screen through finish(), so it also gets the slide-out
        // transition.
        titlebar.setOnClick(() -> exit());

        this.recycleView = (RecycleNoScrollView) findViewById(R.id.recycle_view);
        this.chatRoomNameView = (ChatManageItemView) findViewById(R.id.chat_room_name);
        this.anchorNameView = (ChatManageItemView) findViewById(R.id.anchor_name);
        this.commanderNameView = (ChatManageItemView) findViewById(R.id.commander_name);
        this.viceCommanderNameView = (ChatManageItemView) findViewById(R.id.vice_commander_name);
        this.reportView = (ChatManageItemView) findViewById(R.id.report_view);
        this.fansNumView = (TextView) findViewById(R.id.fans_num);
        this.presenter = new ChatRoomManagerPresenter(this);

        // Adds the dimens_dip_19 pixel size below each grid item; see ItemSpaceDecoration.
        this.recycleView.addItemDecoration(new ItemSpaceDecoration(this.getResources().getDimensionPixelSize(R.dimen.dimens_dip_19)));
        bindListeners();
    }

    private void exit() {
        finish();
    }

    @Override
    public void finish() {
        initWindowExitAnim();
        super.finish();
    }

    protected void initWindowEnterAnim() {
        overridePendingTransition(R.anim.slide_right_in, 0);
    }

    protected void initWindowExitAnim() {
        overridePendingTransition(0, R.anim.slide_right_out);
    }

    private void bindListeners() {
        // The anchor row opens the anchor's home page for any viewer, unlike the commander rows,
        // which check who is logged in.
        anchorNameView.setClickUserListener(new ChatManageItemView.OnUserClickListener() {
            @Override
            public void onUserClick(int uid, ChatRoomManagerBean.ChatRoomManagerUserBean user) {
                DMGT.gotoOtherUserHome(ChatRoomManageActivity.this, user.id);
            }
        });
        // userClickListener is a field initializer, so it is already assigned when bindListeners
        // runs from onCreate, even though it is declared further down.
        commanderNameView.setClickUserListener(userClickListener);
        viceCommanderNameView.setClickUserListener(userClickListener);
        reportView.setOnClickListener(this);

        // The report row shows no name; onClick tells report_view and fans_num apart by view id.
        reportView.hideName();
        fansNumView.setOnClickListener(this);
    }


    /**
     * refreshManagerView passes the anchor id as the first argument of every setUser call. When it
     * matches the logged-in uid, a filled slot (user non-null with a positive id) opens that
     * user's home, and an empty slot opens the fan team manager and marks the screen for reload.
     * For other viewers, empty slots do nothing.
     */
    private ChatManageItemView.OnUserClickListener userClickListener = new ChatManageItemView.OnUserClickListener() {
        @Override
        public void onUserClick(int authUid, ChatRoomManagerBean.ChatRoomManagerUserBean user) {
            if (ServiceLocator.getInstance().getService(LoginService.class).getUid() == authUid) {
                if (user != null && user.id > 0) {
                    DMGT.gotoOtherUserHome(ChatRoomManageActivity.this, user.id);
                } else {
                    FanTeamManagerActivity.startActivity(ChatRoomManageActivity.this, "ChatRoomManage");
                    pendingRefresh = true;
                }
            } else {
                if (user != null && user.id > 0)
                    DMGT.gotoOtherUserHome(ChatRoomManageActivity.this, user.id);
            }
        }
    };

    /**
     * Asks the presenter for roomId's data through onProgress.
     */
    private void loadManagerData() {
        this.presenter.onProgress(roomId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before presenter.onError(roomId) runs, so later resumes without a
        // new visit to the fan team manager do not reload again.
        if (pendingRefresh) {
            pendingRefresh = false;
            presenter.onError(roomId);
        }
    }

    @Override
    public void bindAdapter(CementAdapter adapter) {
        // The adapter's span lookup lets items cover several of the 5 or 10 columns; setSpanCount
        // must match the count given to SafeGridLayoutManager in onCreate.
        this.layoutManager.setSpanSizeLookup(adapter.getSpanSizeLookup());
        adapter.setSpanCount(ScreenLayoutUtil.isLongScreen() ? 10 : 5);
        adapter.setOnItemClickListener(new CementAdapter.OnItemClickListener() {
            @Override
            public void onClick(View itemView, EmptyViewHolder holder, int position, AdapterItem<?> item) {
                // Only ChatRoomUserManageItem cells open a profile; taps on any other item type
                // are ignored.
                if (item instanceof ChatRoomUserManageItem) {
                    ChatRoomUserManageItem userItem = (ChatRoomUserManageItem) item;
                    DMGT.gotoOtherUserHome(ChatRoomManageActivity.this, userItem.getUserId());
                }
            }
        });
        this.recycleView.setAdapter(adapter);
    }

    @Override
    public void refreshManagerView(ChatRoomManagerBean manageBean) {
        // The room name is set and darkened before the anchor check, so it shows even when the
        // anchor is missing.
        this.chatRoomNameView.setName(manageBean.data.chat_room_name);
        this.chatRoomNameView.setNameColor(Color.parseColor("#333333"));
        ChatRoomManagerBean.ChatRoomManagerUserBean anchor = manageBean.data.user;
        // Without an anchor the method stops here, leaving the anchor, commander, report and
        // fan-count views as they were.
        if (anchor == null) return;
        int authUid = anchor.id;
        this.anchorNameView.setUser(authUid, anchor);

        // The first commander fills the commander row and the second fills the vice row; entries
        // past the second are not shown. A one-item list clears the vice row with null, and a null
        // or empty list clears both rows.
        List<ChatRoomManagerBean.ChatRoomManageCommander> commanderList = manageBean.data.commander_list;
        if (!CollectionUtils.isEmpty(commanderList)) {
            commanderNameView.setUser(authUid, commanderList.get(0).user);
            if (commanderList.size() > 1) {
                viceCommanderNameView.setUser(authUid, commanderList.get(1).user);
            } else {
                viceCommanderNameView.setUser(authUid, null);
            }
        } else {
            commanderNameView.setUser(authUid, null);
            viceCommanderNameView.setUser(authUid, null);
        }
        reportView.setShowArrow(true);

        int fansNum = manageBean.data.fans_num;
        // A count of 0 hides the link to the all-users screen; a count of 12 shows the
        // chat_room_fans_num string formatted with 12.
        if (fansNum == 0) {
            this.fansNumView.setVisibility(View.GONE);
        } else {
            this.fansNumView.setVisibility(View.VISIBLE);
            this.fansNumView.setText(AppContext.getString(R.string.chat_room_fans_num, fansNum));
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.report_view) {
            ReportView.show2(this, false, 0, null, null, Arrays.asList(reportReasons));
        } else if (v.getId() == R.id.fans_num) {
            ChatRoomAllUserActivity.startActivity(this, roomId);
        }
    }


    /**
     * Gives each grid cell the same bottom gap and nothing on the other sides, so rows are spaced
     * apart while columns are not.
     */
    public static class ItemSpaceDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public ItemSpaceDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.set(0, 0, 0, spacing);
        }
    }
}
