/*
 * Drives a game room's top bar in record (replay) mode: the anchor header, the gold counter, the
 * viewer count and a horizontal list of viewer avatars. setLiveModel feeds a LiveModel in, which
 * sets the room id and creator and starts user-info and follow-relation requests. loadRecordData
 * then fetches the viewed count and the viewer list into the shared RecordState, which the adapter
 * renders. Scrolling to the end of the list pages in more viewers. Clicks open the anchor card,
 * the crowd dialog or the fan-team follow and share flow. slideIn and slideOut animate the bar's
 * visibility.
 */
package com.quavatro.cyvozo.business.game.record;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.yoojia.qrcode.qrcode.QRCodeEncoder;
import com.wellara.core.framework.ServiceLocator;
import com.wellara.share.sdk.core.ShareImage;
import com.wellara.share.sdk.core.ShareManager;
import torviNor.widget.dialog.CommonDialog;
import com.quavatro.cyvozo.base.ui.dialog.InkeAlertDialog;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import torviNor.widget.SafeLinearLayoutManager;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.game.live.bar.GameAnchorView;
import com.quavatro.cyvozo.business.game.live.bar.GameRoomUserInfoDialog;
import com.quavatro.cyvozo.business.game.live.bar.UserListAdapter;
import com.quavatro.cyvozo.business.game.live.event.AnchorClickEvent;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.entity.live.LiveUsersResultModel;
import com.quavatro.cyvozo.business.room.model.live.manager.LiveNetManager;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.roomcrowdmvp.view.CrowdDialog;
import com.quavatro.cyvozo.business.room.ui.activity.RoomActivity;
import com.quavatro.cyvozo.business.room.ui.view.RoomAccountView;
import com.quavatro.cyvozo.business.room.userinfo.dialog.RoomUserInfoBaseDialog;
import com.quavatro.cyvozo.business.room.userinfo.dialog.RoomUserInfoDialog;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.component.api.entity.UserResultModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.log.LegacyTrackers;
import com.quavatro.cyvozo.mechanism.model.MessageDispatcher;
import com.quavatro.cyvozo.mechanism.model.MessageListener;
import com.quavatro.cyvozo.mechanism.model.StringHolder;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveOnlineUser;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.record.model.LiveRecordCtrl;
import com.quavatro.cyvozo.record.model.entity.LiveRecordUsersModel;
import com.quavatro.cyvozo.record.model.entity.LiveRecordViewedNumber;
import com.quavatro.cyvozo.userinfocomponent.api.RequestUserRelationParams;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoReqParam;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import com.quavatro.cyvozo.userinfocomponent.api.UserRelationListener;
import com.quavatro.cyvozo.userinfocomponent.api.entity.UserRelationModel;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Pattern;

public class RecordTitleBar extends RelativeLayout implements View.OnClickListener, Animation.AnimationListener {


    protected RoomAccountView goldCountView = null;
    protected TextView onlineNumView;
    protected RecyclerView userListView;
    protected UserListAdapter userAdapter;
    /**
     * Shared model for the bar. Creator, online count and the viewer list live here, and the
     * viewer list is what the adapter receives through setUsers.
     */
    protected RecordState state = new RecordState();
    /**
     * Set only through setData. Empty or null blocks record loading, paging and the crowd dialog.
     */
    protected String roomId;
    /**
     * When true, the relation callback leaves the follow button untouched and follow tracking
     * sends the record-mode flag.
     */
    protected boolean recording = false;
    private LiveModel liveModel = null;
    private GameAnchorView anchorView;
    private Animation inAnimation;
    private Animation outAnimation;
    private boolean anchorClickable = true;
    /**
     * Mirrors state.creator.id, refreshed whenever a creator is accepted in updateCreator.
     */
    private int creatorId = 0;
    private boolean followed = false;
    private boolean visible = true;

    /**
     * Nothing shown here assigns it, so while it is null the follow button is shown and the team
     * button click returns early.
     */
    private String teamUrl = null;

    /**
     * Set once a relation response with dm_error 0 is handled, whatever the relation turned out to
     * be.
     */
    private boolean relationLoaded = false;

    /**
     * Completes a creator whose level came in as zero or less. It re-enters updateCreator with
     * isCheckCache false, so the detail request is not issued a second time, though the relation
     * request is.
     */
    private HttpCallback<HttpResponse2<UserResultModel>> userInfoCallback = new HttpCallback() {


        @Override
        public void onSuccess(HttpResponse response) {
            handleUserInfo((HttpResponse2<UserResultModel>) response);
        }

        private void handleUserInfo(HttpResponse2<UserResultModel> response) {
            if (response == null) {
                return;
            }
            if (response.getResultEntity() == null) {
                return;
            }

            UserResultModel result = response.getResultEntity();
            updateCreator(result.user, false);
        }

        @Override
        public void onFail(int code, String msg) {

        }
    };
    private ValueAnimator animator;
    private LinearLayoutManager layoutManager;
    private FrameLayout guardView;
    /**
     * Reacts to online-count messages by updating the counter and deciding whether to reload the
     * record data.
     */
    private MessageListener onlineHandler = new MessageListener() {
        @Override
        public void handleMessage(int type, int onlineCount, int arg2, Object payload) {
            // Subtracts one from any positive count before display and storage. For example 6
            // becomes 5, while 0 stays 0 so the value never goes negative.
            if (onlineCount > 0) {
                onlineCount -= 1;
            }
            setOnlineUsersNum(onlineCount);
            state.onlineCount = onlineCount;

            // Reloads when the list is empty (-1), when it is scrolled to the start (0), or when
            // the count is small (5 or fewer). A user scrolled further into a longer list keeps
            // their position.
            int position = getFirstVisibleUserPosition();
            if (position == -1) {
                refresh();
            } else if (position == 0) {
                refresh();
            } else if (onlineCount <= 5) {
                refresh();
            }
        }
    };
    /**
     * Guards loadMoreUsers so only one page request is in flight. Both success and failure clear
     * it.
     */
    private boolean loadingUsers = false;
    /**
     * Handles one page of extra viewers. It appends to state.users rather than replacing it, then
     * makes the list visible and notifies the adapter.
     */
    private HttpCallback<HttpResponse2<LiveUsersResultModel>> liveUsersCallback = new HttpCallback() {
        @Override
        public void onSuccess(HttpResponse response) {
            handleLiveUsers((HttpResponse2<LiveUsersResultModel>) response);
        }

        private void handleLiveUsers(HttpResponse2<LiveUsersResultModel> response) {
            loadingUsers = false;
            LiveUsersResultModel result = response.getResultEntity();
            if (result == null || result.dm_error != 0) {
                return;
            }
            if (result.users != null) {
                state.users.addAll(result.users);
                userListView.setVisibility(VISIBLE);
                userAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onFail(int code, String msg) {
            loadingUsers = false;
        }
    };
    /**
     * Decides the follow button from the viewer's relation to the creator. The strings "null" and
     * "befollow" count as not following, and any other value counts as following.
     */
    private UserRelationListener relationCallback = new UserRelationListener() {
        @Override
        public void onRelationLoaded(UserRelationModel result) {
            if (result == null || result.dm_error != 0) {
                return;
            }
            String relation = result.relation;
            if ("null".equals(relation) || "befollow".equals(relation)) {
                if (!recording) {
                    updateFollowButton();
                }
            } else {
                followed = true;
                // A relation of "self" still hides the follow button but does not set the
                // room-wide followed-host flag.
                if (!"self".equals(relation)) {
                    RoomManager.ins().hasFollowedHost = true;
                }
                anchorView.setFollowShow(false);
            }
            relationLoaded = true;
        }

        @Override
        public void onRelationError(int error, String msg) {

        }
    };
    /**
     * Puts the replay's viewed count into the counter. Unlike onlineHandler it does not subtract
     * one and does not touch state.onlineCount.
     */
    private HttpCallback<HttpResponse2<LiveRecordViewedNumber>> viewedNumCallback = new HttpCallback() {
        @Override
        public void onSuccess(HttpResponse response) {
            handleViewedNumber((HttpResponse2<LiveRecordViewedNumber>) response);
        }

        private void handleViewedNumber(HttpResponse2<LiveRecordViewedNumber> response) {
            if (response == null) {
                return;
            }
            LiveRecordViewedNumber num = response.getResultEntity();
            if (num == null || num.dm_error != 0) {
                return;
            }
            setOnlineUsersNum(num.viewed_num);
        }

        @Override
        public void onFail(int code, String msg) {

        }
    };
    /**
     * Replaces the viewer list with the replay's users. When the current user is not the creator,
     * they are inserted at index 0.
     */
    private HttpCallback<HttpResponse2<LiveRecordUsersModel>> recordUsersCallback = new HttpCallback() {
        @Override
        public void onSuccess(HttpResponse response) {
            handleRecordUsers((HttpResponse2<LiveRecordUsersModel>) response);
        }

        private void handleRecordUsers(HttpResponse2<LiveRecordUsersModel> response) {
            if (response == null) {
                return;
            }
            LiveRecordUsersModel users = response.getResultEntity();

            if (users == null || users.dm_error != 0) {
                return;
            }
            if (!CollectionUtils.isEmpty(users.users)) {
                if (!isSelf()) {
                    UserInfoService infoService = ServiceLocator.getInstance().getService(UserInfoService.class);
                    UserModel self = infoService.getCurrentUser();
                    users.users.add(0, self);
                }
                state.users.clear();
                state.users.addAll(users.users);
                userAdapter.setUsers(state.users);
            } else {
                if (!isSelf()) {
                    UserInfoService infoService = ServiceLocator.getInstance().getService(UserInfoService.class);
                    UserModel self = infoService.getCurrentUser();
                    state.users.clear();
                    state.users.add(self);
                    userAdapter.setUsers(state.users);
                }
            }
        }

        @Override
        public void onFail(int code, String msg) {

        }
    };

    /**
     * Both constructors inflate the layout through init, so every child view is bound before any
     * setter is called.
     */
    public RecordTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RecordTitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Inflates the title bar layout and wires children. The list uses a horizontal layout manager,
     * the guard container starts hidden, and only the out animation reports its end to this view.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.game_room_titlebar, this);
        goldCountView = (RoomAccountView) findViewById(R.id.gold_count_container);
        goldCountView.from = "game";

        onlineNumView = (TextView) findViewById(R.id.tv_num);
        onlineNumView.setOnClickListener(this);

        userListView = (RecyclerView) findViewById(R.id.listview_users);
        layoutManager = new SafeLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        userListView.setLayoutManager(layoutManager);
        userAdapter = getAdapter();
        userListView.setAdapter(userAdapter);

        guardView = (FrameLayout) findViewById(R.id.fly_room_guard);
        guardView.setVisibility(GONE);

        // Pages in more viewers when scrolling settles on the last item and the known online count
        // exceeds the rows shown. For example, with 45 online and 20 rows, the next request starts
        // at offset 20.
        userListView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 滑动到了底部
                boolean isSlideToBottom = (newState == RecyclerView.SCROLL_STATE_IDLE && ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition() == recyclerView.getAdapter().getItemCount() - 1);


                if (isSlideToBottom) {
                    if (state == null || userAdapter == null) {
                        return;
                    }

                    if (state.onlineCount > userAdapter.getItemCount()) {
                        loadMoreUsers();
                    }
                }
            }
        });

        inAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.game_topbar_in);
        outAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.game_topbar_out);
        outAnimation.setAnimationListener(this);

        anchorView = (GameAnchorView) findViewById(R.id.anchor_view);
        anchorView.setOnClickListener(this);
    }

    /**
     * Applies a room model. setData runs first so the adapter and anchor get the room id before
     * the creator is set, which starts the network lookups. A null model shows an empty counter
     * and leaves the creator untouched.
     */
    public void setLiveModel(final LiveModel model) {
        this.liveModel = model;
        if (liveModel != null) {
            setData(liveModel.id);
        }
        setOnlineUsersNum(model != null ? model.online_users : 0);
        userAdapter.setUsers(state.users);

        if (liveModel != null) {
            state.creator = liveModel.creator;
            setCreator(liveModel.creator);
        }

        setAdapterModel(liveModel);

        if (liveModel != null && liveModel.creator != null) {
            goldCountView.bindAccount(liveModel.creator.id, liveModel);
        }

        anchorView.setLiveModel(model);
    }

    protected UserListAdapter getAdapter() {
        return new UserListAdapter((Activity) getContext(), null);
    }

    /**
     * Spreads the room id to the adapter and anchor view. It does not load data; call refresh or
     * loadRecordData afterwards.
     */
    public void setData(String id) {
        this.roomId = id;

        userAdapter.setRoomId(id);

        anchorView.setRoomId(id);
    }

    public void setCreator(UserModel creator) {
        updateCreator(creator, true);
    }

    /**
     * Stores the creator and updates the anchor view. A fresh relation lookup always runs after
     * follow state is reset. With isCheckCache true and a level of zero or less, the full profile
     * (with album) is also requested.
     */
    private void updateCreator(UserModel creator, boolean isCheckCache) {
        if (creator == null) {
            return;
        }

        state.creator = creator;
        creatorId = creator.id;
        anchorView.setCreator(creator);

        userAdapter.setMyRoom(false);

        if (creator.level <= 0 && isCheckCache) {
            UserInfoService infoService = ServiceLocator.getInstance().getService(UserInfoService.class);
            UserInfoReqParam requestParam = new UserInfoReqParam();
            requestParam.id = creator.id;
            requestParam.with_album = true;
            requestParam.aggs = "";
            infoService.getUserInfo(requestParam, userInfoCallback).subscribe();
        }

        followed = false;
        UserInfoService infoService = ServiceLocator.getInstance().getService(UserInfoService.class);
        RequestUserRelationParams relationParams = new RequestUserRelationParams();
        relationParams.id = String.valueOf(creator.id);
        infoService.loadUserRelation(relationParams, this.relationCallback);

    }

    /**
     * Skips work when the formatted text equals what is displayed. This keeps repeated identical
     * counts from resetting the text size.
     */
    protected void setOnlineUsersNum(int num) {
        if (onlineNumView == null) {
            return;
        }
        String onlineStr = formatOnlineNum(num);
        if (onlineStr.equals(onlineNumView.getText().toString())) {
            return;
        }

        // The capped "9999" label is the only one drawn at 9sp. All other values use 11sp.
        if (onlineStr.equals(AppContext.getString(R.string.crowd_num, String.valueOf(9999)))) {
            onlineNumView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        } else {
            onlineNumView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        }
        onlineNumView.setText(onlineStr);
    }

    /**
     * Formats a count for display. Zero or negative gives an empty string, and below 10000 gives
     * the plain number. Up to 99999 gives one decimal of ten-thousands, so 12345 becomes "1.2". Up
     * to 99,999,999 gives rounded ten-thousands, so 123456 becomes 12. Larger values are capped at
     * 9999. The last three go through the crowd_num string.
     */
    private String formatOnlineNum(int num) {
        String onlineStr;
        if (num <= 0) {
            onlineStr = "";
        } else if (num < 10000) {
            onlineStr = String.valueOf(num);
        } else if (num < 100000) {
            onlineStr = AppContext.getString(R.string.crowd_num, String.format(Locale.US, "%.1f", (float) num * 1.0f / 10000));
        } else if (num < 100000000) {
            int tenThousands = Math.round(num * 1.0f / 10000);
            onlineStr = AppContext.getString(R.string.crowd_num, String.valueOf(tenThousands));
        } else {
            onlineStr = AppContext.getString(R.string.crowd_num, String.valueOf(9999));
        }
        return onlineStr;
    }

    /**
     * Compares the creator id with the logged-in uid. Without a creator it answers false.
     */
    protected boolean isSelf() {
        if (state == null || state.creator == null) {
            return false;
        }
        LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);
        int myId = loginService.getUid();

        if (state.creator.id == myId) {
            return true;
        }
        return false;
    }

    /**
     * Falls back to 0 when no layout manager exists. RecyclerView reports -1 when nothing is
     * visible.
     */
    private int getFirstVisibleUserPosition() {
        if (layoutManager == null) {
            return 0;
        }
        return layoutManager.findFirstVisibleItemPosition();
    }

    /**
     * Requests 20 users at an offset equal to the adapter's current row count, so pages follow one
     * another.
     */
    private void loadMoreUsers() {
        if (loadingUsers) {
            return;
        }
        int offset = userAdapter.getItemCount();
        loadingUsers = true;
        LiveNetManager.getLiveUsers(this.liveUsersCallback, roomId, offset, 20).subscribe();
    }

    public void refresh() {
        loadRecordData();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Releases the adapter's resources and drops animator listeners so callbacks do not reach a
     * detached view.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (userAdapter != null) {
            userAdapter.release();
        }

        if (animator != null) {
            animator.removeAllUpdateListeners();
            animator.removeAllListeners();
            animator = null;
        }
    }

    /**
     * Shows the bar before starting the in animation so the animation is visible.
     */
    public void slideIn() {
        this.visible = true;
        this.setVisibility(VISIBLE);
        this.startAnimation(inAnimation);
    }

    /**
     * Visibility is not changed here. onAnimationEnd hides the bar once the out animation
     * finishes.
     */
    public void slideOut() {
        this.startAnimation(outAnimation);
    }

    public void hide() {
        this.setVisibility(GONE);
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    /**
     * Registered only on the out animation, so this runs at the end of slideOut.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        this.setVisibility(GONE);
        this.visible = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    /**
     * Dispatches clicks by view id: anchor card, add and remove user events, the fan-team flow,
     * and the crowd dialog for the counter.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.anchor_view) {
            // Posted before the clickable and creator checks, so listeners hear every anchor tap
            // even when no card opens.
            EventBus.getDefault().post(new AnchorClickEvent());

            if (!anchorClickable) {
                return;
            }
            if (state == null || state.creator == null) {
                return;
            }
            if (getContext() == null) {
                return;
            }
            try {
                isSelf();

                CommonDialog userDialog = null;
                // Landscape uses the game-room card and portrait the regular room card. Both bind
                // the creator, clear the listener and hide their action buttons.
                boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
                if (isLandscape) {
                    userDialog = new GameRoomUserInfoDialog((Activity) getContext());
                    ((GameRoomUserInfoDialog) userDialog).bindUser(state.creator, true, null, "game");
                    ((RoomUserInfoBaseDialog) userDialog).updateGuardStar(0, state.creator);
                    ((GameRoomUserInfoDialog) userDialog).setListener((RoomUserInfoBaseDialog.UserInfoDialogListener) null);
                    ((GameRoomUserInfoDialog) userDialog).hideActionButtons();
                } else {
                    userDialog = new RoomUserInfoDialog((Activity) getContext());
                    ((RoomUserInfoDialog) userDialog).bindUser(state.creator, true, null, "game");
                    ((RoomUserInfoBaseDialog) userDialog).updateGuardStar(0, state.creator);
                    ((RoomUserInfoDialog) userDialog).setListener((RoomUserInfoBaseDialog.UserInfoDialogListener) null);
                    ((RoomUserInfoDialog) userDialog).hideButtons();
                }


                // The dialog is broadcast on the message bus before it is shown.
                MessageDispatcher.getInstance().post(3036, 0, 0, userDialog);
                userDialog.show();

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (viewId == R.id.iv_user_add) {
            StringHolder holder = new StringHolder("ADD_USER");
            EventBus.getDefault().post(holder);

        } else if (viewId == R.id.iv_user_reduce) {
            StringHolder holder = new StringHolder("DEL_USER");
            EventBus.getDefault().post(holder);

        } else if (viewId == R.id.btn_team) {
            StringBuilder sb = new StringBuilder();
            if (liveModel != null && !TextUtils.isEmpty(liveModel.id)) {
                sb.append(liveModel.id);
            }
            sb.append("_");
            if (liveModel != null && liveModel.creator != null) {
                sb.append(liveModel.creator.id);
            }

            // Without a team URL the click does nothing.
            if (TextUtils.isEmpty(teamUrl)) {
                return;
            }

            // A viewer who already follows the host goes straight to the team. Otherwise the
            // follow request is sent first and a dialog offers joining.
            if (RoomManager.ins().hasFollowedHost) {
                joinTeam();
            } else {
                followHost();
                showFollowTeamDialog();
            }

        } else if (viewId == R.id.tv_num) {
            // An empty counter means no count is known (zero or less), so the crowd dialog is not
            // offered.
            if (!TextUtils.isEmpty(onlineNumView.getText().toString())) {
                if (TextUtils.isEmpty(roomId) || state.creator == null) {
                    return;
                }

                String myId = "" + ServiceLocator.getInstance().getService(LoginService.class).getUid();
                String anchorId = "" + state.creator.id;
                // Ids are passed as strings built by concatenation, and the recording flag tells
                // the dialog which mode applies.
                CrowdDialog dialog = new CrowdDialog(this.getContext(), roomId
                        , recording, myId, anchorId, 0);
                if (liveModel != null && liveModel.creator != null) {
                    dialog.onTitleChanged(this.liveModel.creator.location);
                }
                dialog.show();

                TrackLiveOnlineUser track = new TrackLiveOnlineUser();
                track.live_id = roomId;
                if (liveModel != null && liveModel.creator != null) {
                    track.live_uid = String.valueOf(this.liveModel.creator.id);
                }
            }
        }
    }

    /**
     * The text and the right button both depend on whether teamUrl matches the QQ URL pattern. A
     * match opens the link directly, and any other URL goes to the share dialog.
     */
    private void showFollowTeamDialog() {
        InkeAlertDialog dialog = new InkeAlertDialog(getContext());
        Pattern pattern = Pattern.compile(AppContext.getString(R.string.game_share_regex_qq_url));

        if (pattern.matcher(this.teamUrl).find()) {
            dialog.setContentText(AppContext.getString(R.string.game_follow_user_and_go_qq_team));
        } else {
            dialog.setContentText(AppContext.getString(R.string.game_follow_user_and_go_wx_team));
        }

        dialog.hideTitle();

        dialog.setContentSize(15);
        dialog.setLeftBtnText(AppContext.getString(R.string.game_do_not_join));
        dialog.setRightBtnText(AppContext.getString(R.string.game_do_join_team));
        dialog.setRightBtnTextColor(getResources().getColor(R.color.inke_color_1));

        dialog.setOnBtnClickListener(new InkeAlertDialog.AlertButtonListener() {
            @Override
            public void onLeftButtonClick(InkeAlertDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onRightButtonClick(InkeAlertDialog dialog) {

                Pattern pattern = Pattern.compile(AppContext.getString(R.string.game_share_regex_qq_url));

                if (pattern.matcher(teamUrl).find()) {
                    RecordTitleBar.this.openTeamUrl();
                } else {
                    showShareDialog();
                }
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * 关注房主
     */
    private void followHost() {
        // A false return from ensureLogin stops the follow, leaving the followed flags untouched.
        if (!ServiceLocator.getInstance().getService(LoginService.class).ensureLogin(getContext())) {
            return;
        }

        if (state == null) {
            return;
        }

        if (state.creator == null) {
            return;
        }
        if (!RoomManager.ins().hasFollowedHost) {
            RoomManager.ins().hasFollowedHost = true;
        }
        UserInfoService infoService = ServiceLocator.getInstance().getService(UserInfoService.class);
        // Sends the follow request asynchronously. Local flags below are set without waiting for
        // its result.
        infoService.getRelation(state.creator).subscribe(new DefaultSubscriber("unfollowUser error"));
        // The two tracking calls differ only in the fifth argument, "2" while recording and "1"
        // otherwise.
        if (recording) {
            LegacyTrackers.sendFollowAction(state.creator.id, RoomActivity.log_from, "1", roomId, "2", "liver", "1");
        } else {
            LegacyTrackers.sendFollowAction(state.creator.id, RoomActivity.log_from, "1", roomId, "1", "liver", "1");
        }
        this.followed = true;
        RoomManager.ins().hasFollowedHost = true;
    }

    /**
     * 加入粉丝团
     */
    private void joinTeam() {
        Pattern pattern = Pattern.compile(AppContext.getString(R.string.game_share_regex_qq_url));

        if (pattern.matcher(this.teamUrl).find()) {
            openTeamUrl();
        } else {
            showShareDialog();
        }
    }

    /**
     * Opens teamUrl with a generic VIEW intent, so whichever installed app handles the link takes
     * it.
     */
    private void openTeamUrl() {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(this.teamUrl);
        intent.setData(content_url);
        if (getContext() != null) {
            getContext().startActivity(intent);
        }
    }

    /**
     * 分享到微信
     */
    private void showShareDialog() {
        InkeAlertDialog dialog = new InkeAlertDialog(getContext());

        dialog.hideTitle();

        dialog.setContentText(AppContext.getString(R.string.game_share_to_wechat));

        dialog.setContentSize(15);
        dialog.setLeftBtnText(AppContext.getString(R.string.global_cancel));

        dialog.setRightBtnText(AppContext.getString(R.string.game_share));
        dialog.setRightBtnTextColor(getResources().getColor(R.color.inke_color_1));

        dialog.setOnBtnClickListener(new InkeAlertDialog.AlertButtonListener() {
            @Override
            public void onLeftButtonClick(InkeAlertDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onRightButtonClick(InkeAlertDialog dialog) {

                shareQrCode();
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * 分享粉丝团的二维码
     */
    private void shareQrCode() {
        // Builds a 500x500 QR image of teamUrl with the launcher icon in the centre and hands it
        // to ShareManager for the calling Activity.
        Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);

        Bitmap qrImage = new QRCodeEncoder.Builder()
                .width(500)
                .height(500)
                .centerImage(logo)
                .paddingPx(0)
                .marginPt(3)
                .build()
                .encode(this.teamUrl);

        ShareImage shareImage = new ShareImage(qrImage);
        ShareManager.getInstance().share((Activity) this.getContext(), 3, shareImage);
    }

    /**
     * 更新是否需要关注主播按钮
     */
    private void updateFollowButton() {

        // The follow button shows only while no team URL is set. With a URL, the team button takes
        // over following.
        if (this.teamUrl != null) {
            anchorView.setFollowShow(false);
        } else {
            anchorView.setFollowShow(true);
        }
    }

    public void setAdapterModel(LiveModel model) {
        userAdapter.setLiveModel(model);
    }

    /**
     * Also passes the flag to the anchor view so it can render record mode.
     */
    public void setRecord(boolean isRecord) {
        this.recording = isRecord;
        anchorView.setRecord(isRecord);
    }

    /**
     * Stacks the gold counter under the anchor and moves the guard beside the anchor. Passing 0 to
     * addRule clears the rule that layoutForLive set, so the two methods can be switched back and
     * forth.
     */
    public void layoutForRecording() {
        LayoutParams goldParams = (LayoutParams) this.goldCountView.getLayoutParams();
        goldParams.addRule(ALIGN_LEFT, R.id.anchor_view);
        goldParams.addRule(BELOW, R.id.anchor_view);
        goldParams.bottomMargin = DensityUtils.dpToPx(getContext(), 7);
        goldParams.topMargin = DensityUtils.dpToPx(getContext(), 5);
        goldParams.addRule(RIGHT_OF, 0);
        goldCountView.setLayoutParams(goldParams);

        LayoutParams guardParams = (LayoutParams) this.guardView.getLayoutParams();
        guardParams.addRule(RIGHT_OF, R.id.anchor_view);
        guardParams.topMargin = DensityUtils.dpToPx(getContext(), 0);
        guardParams.leftMargin = DensityUtils.dpToPx(getContext(), 0);
        guardView.setLayoutParams(guardParams);

        LayoutParams userParams = (LayoutParams) this.userListView.getLayoutParams();
        userParams.addRule(RIGHT_OF, R.id.fly_room_guard);
        userParams.topMargin = DensityUtils.dpToPx(getContext(), 0);
        userListView.setLayoutParams(userParams);
    }

    /**
     * Reverses layoutForRecording. The gold counter sits right of the anchor, and the guard sits
     * right of the gold counter, with the stacking rules cleared.
     */
    public void layoutForLive() {
        LayoutParams goldParams = (LayoutParams) this.goldCountView.getLayoutParams();
        goldParams.addRule(RIGHT_OF, R.id.anchor_view);
        goldParams.topMargin = DensityUtils.dpToPx(getContext(), 12);
        goldParams.addRule(ALIGN_LEFT, 0);
        goldParams.addRule(BELOW, 0);
        goldParams.bottomMargin = DensityUtils.dpToPx(getContext(), 0);
        goldCountView.setLayoutParams(goldParams);

        LayoutParams guardParams = (LayoutParams) this.guardView.getLayoutParams();
        guardParams.addRule(RIGHT_OF, R.id.gold_count_container);
        guardParams.topMargin = DensityUtils.dpToPx(getContext(), 0);
        guardParams.leftMargin = DensityUtils.dpToPx(getContext(), 0);
        guardView.setLayoutParams(guardParams);

        LayoutParams userParams = (LayoutParams) this.userListView.getLayoutParams();
        userParams.addRule(RIGHT_OF, R.id.fly_room_guard);
        userParams.leftMargin = DensityUtils.dpToPx(getContext(), 5);
        userListView.setLayoutParams(userParams);
    }

    /**
     * Fires the viewed-count and viewer-list requests together. Their callbacks update the counter
     * and list on their own, so their order does not matter.
     */
    public void loadRecordData() {
        if (!TextUtils.isEmpty(roomId)) {
            LiveRecordCtrl.getViewedNumber(viewedNumCallback, roomId).subscribe();
            LiveRecordCtrl.getRecordUsers(recordUsersCallback, roomId).subscribe(new DefaultSubscriber("RecordTitleBar_requestRecordData"));
        }
    }

    /**
     * Plain holder with no synchronization. It is read and written from the callbacks and the
     * scroll listener.
     */
    public static class RecordState {
        public UserModel creator;
        public int onlineCount = 0;
        ArrayList<UserModel> users = new ArrayList<UserModel>();
    }
}
