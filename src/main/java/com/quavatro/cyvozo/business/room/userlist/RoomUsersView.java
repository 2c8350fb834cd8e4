/*
 * Runs a live room's header strip: the host card, a horizontal list of online viewers, the online
 * or noble count, a shortcut into another room, and a queued noble-entrance SVGA animation. Data
 * comes in through setters the room screen calls, and through EventBus events and an online-count
 * store listener, both hooked up in registerEvents. The setters use the adapter and child views
 * that initViews creates, so initViews must run first. Viewer pages of 20 come from
 * LiveNetManager: a first page replaces usersModel.users, a later page appends to it, and both
 * then notify the adapter. A countdown tied to this instance regularly toggles the visible rows
 * between expanded and collapsed, and a handler scrolls the list back to the start after 20
 * seconds idle.
 */
package com.quavatro.cyvozo.business.room.userlist;

import android.animation.LayoutTransition;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellara.core.framework.ServiceLocator;
import torviNor.widget.dialog.CommonDialog;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import torviNor.widget.SafeLinearLayoutManager;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewLinear;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.bitmap.BitmapUtil2;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.audio.audience.dialog.SocialRoomInfoDialog;
import com.quavatro.cyvozo.business.audio.club.domain.entity.SocialRoomModel;
import com.quavatro.cyvozo.business.dynamic.base.svga.SvgaDownloadManager;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.action.CountdownManager;
import com.quavatro.cyvozo.business.room.entity.RelationChangeEvent;
import com.quavatro.cyvozo.business.room.entity.live.LiveUsersResultModel;
import com.quavatro.cyvozo.business.room.model.live.manager.LiveNetManager;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.onlineusernum.OnlineUserNumStore;
import com.quavatro.cyvozo.business.room.roomcrowdmvp.view.CrowdDialog;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.business.room.ui.livePreviewWindow.event.PreviewState;
import com.quavatro.cyvozo.business.room.userinfo.dialog.RoomUserInfoBaseDialog;
import com.quavatro.cyvozo.business.room.userlist.anchor.AnchorView;
import com.quavatro.cyvozo.business.room.userlist.event.RoomUserListEvent;
import com.quavatro.cyvozo.business.user.account.model.RelationApi;
import com.quavatro.cyvozo.business.user.follow.model.FollowUserState;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.PrivilegeModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.util.AppUtils2;
import com.quavatro.cyvozo.component.api.entity.UserResultModel;
import com.quavatro.cyvozo.imchat.utils.AppTaskUtils;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveRoomNewType;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.chatter.event.VipInfoEvent;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.mechanism.model.EnabledFlag;
import com.quavatro.cyvozo.mechanism.model.MessageDispatcher;
import com.quavatro.cyvozo.mechanism.model.StringHolder;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.switchinfo.entity.SwitchInfoModel;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveANobleClick;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveOnlineUser;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.record.LiveRecordActivity;
import com.quavatro.cyvozo.record.model.LiveRecordCtrl;
import com.quavatro.cyvozo.record.model.entity.LiveRecordUsersModel;
import com.quavatro.cyvozo.record.model.entity.LiveRecordViewedNumber;
import com.quavatro.cyvozo.resourcemanage.api.listener.BitmapListener;
import com.quavatro.cyvozo.resourcemanage.api.service.ResourceManagerService;
import com.quavatro.cyvozo.userinfocomponent.api.RequestUserRelationParams;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoReqParam;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import com.quavatro.cyvozo.userinfocomponent.api.UserRelationListener;
import com.quavatro.cyvozo.userinfocomponent.api.entity.UserRelationModel;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import de.greenrobot.event.EventBus;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class RoomUsersView extends CustomBaseViewLinear implements View.OnClickListener {
    /**
     * City names taken from a comma-separated switch value; both the noble click and the
     * online-count click pass them to CrowdDialog.
     */
    private Set<String> sameCityNames = new HashSet<>();

    /**
     * 房间ID
     */
    private String roomId;
    private SimpleDraweeView enterAvatar;
    private LinearLayout enterLayout;
    private AnchorView anchorView;
    private TextView onlineNumView;
    private RecyclerView userList;
    private FrameLayout listContainer;
    /**
     * Holds the creator, online count and viewer list that the callbacks below read and change;
     * set through setRoomUsersModel, and several methods dereference it without a null check.
     */
    private RoomUsersModel usersModel;
    private LiveModel liveModel;
    private UserListAdapter adapter;
    /** The screen this view is shown in (its context). */
    private Activity activity;
    private PrivilegeModel privilegeModel;
    /**
     * True for a replayed recording; it picks the viewed-number and record-user requests and is
     * passed to CrowdDialog and the adapter.
     */
    private boolean isRecord = false;

    //不做强引用??
    private Handler handler = new ScrollHandler(this);
    /**
     * Queue of pending noble entrances. Each queued item adds one loop to the next SVGA playback,
     * and the queue is cleared once that playback's loop count is set.
     */
    private ArrayList<RoomUserListEvent> enterItems = new ArrayList<RoomUserListEvent>();
    private SVGAImageView nobleSvga;
    /**
     * 用户是否可以查看用户信息卡片
     */
    private boolean canShowUserInfo = true;
    /**
     * Set false each time updateCreator asks for the relation, and true only when RelationCallback
     * finds the host already followed; setPrivilegeModel waits for it before updating the fan-club
     * badge.
     */
    private boolean followChecked = false;

    public RoomUsersView(Context context) {
        super(context);
    }


    public RoomUsersView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.room_users;
    }

    /**
     * The room offered by the entry shortcut; kept so the PreviewState handler can open it after
     * the current room activities finish.
     */
    private LiveModel pendingLiveModel;
    /**
     * Set when the shortcut click must first close the room activities; the next PreviewState
     * event consumes it and opens pendingLiveModel.
     */
    private boolean jumpToRoomPending;

    /**
     * Shows the shortcut to another room and hides it again after 30 seconds. Passing null leaves
     * the field null and changes no views, so a shortcut already on screen stays visible.
     */
    public void bindEntrance(LiveModel model) {
        pendingLiveModel = model;
        if (pendingLiveModel != null) {
            //处理live reference
            pendingLiveModel.reference = null;
            pendingLiveModel.dataSourceKey = null;
            // The host avatar loads only when a portrait URL is present, sized to the avatar
            // view's layout params.
            UserModel creator = pendingLiveModel.creator;
            enterLayout.setVisibility(VISIBLE);
            if (creator != null && !TextUtils.isEmpty(creator.portrait)) {
                ViewGroup.LayoutParams params = enterAvatar.getLayoutParams();

                ImageLoader2.loadImage(creator.portrait, enterAvatar, R.drawable.roundrect_head, params.width
                        , params.height);
            }
            // Any earlier hide still queued on the handler also fires, so a second bind within 30
            // seconds can be hidden early.
            handler.postDelayed(this::hideEntrance, 30_000L);
            enterLayout.setOnClickListener(new OnClickListener() {
                // Does nothing until setLiveModel has given the current room. When both rooms have
                // liveRoomMainType 1, it posts EnabledFlag(false). Otherwise it closes the room
                // activities and lets the PreviewState handler open the target.
                @Override
                public void onClick(View v) {
                    LiveRoomNewType liveRoomNewType = pendingLiveModel.getLiveRoomNewType();
                    if (liveModel == null) {
                        return;
                    }
                    if (liveModel.getLiveRoomNewType().liveRoomMainType == 1 && liveRoomNewType.liveRoomMainType == 1) {
                        EventBus.getDefault().post(new EnabledFlag(false));
                    } else {
                        jumpToRoomPending = true;
                        DMGT.finishRoomActivities();
                    }
                }
            });
        }
    }

    private void hideEntrance() {
        enterLayout.setVisibility(GONE);
    }

    /**
     * Handles the noble counter only; the online count, host card and secret buttons have their
     * own listeners.
     */
    @Override
    public void onClick(View v) {
        // 显示弹窗
        if (v.getId() == R.id.noble_container) {
            if (TextUtils.isEmpty(roomId)) {
                return;
            }
            if (liveModel != null && liveModel.creator != null) {
                TrackLiveANobleClick trackSecretMode = new TrackLiveANobleClick();
                trackSecretMode.live_id = roomId;
                trackSecretMode.live_uid = String.valueOf(liveModel.creator.id);
                RoomTracker.track(trackSecretMode);
            }
            // 1 when the noble count text is non-empty, for example after a VipInfoEvent with
            // totalVip 3; 0 after totalVip 0, which blanks the text.
            int isShowAll = (!TextUtils.isEmpty(nobleNumView.getText().toString())) ? 1 : 0;
            String myUid = "" + ServiceLocator.getInstance().getService(LoginService.class).getUid();
            // Needs usersModel and its creator to be set, which this branch does not check.
            String creatorId = "" + usersModel.creator.id;
            CrowdDialog crowdDialog = new CrowdDialog(activity, roomId, isRecord, myUid, creatorId, isShowAll);
            // The city title and the city-name set are only passed when the current room's creator
            // is known.
            if (liveModel != null && liveModel.creator != null) {// update title
                crowdDialog.onTitleChanged(liveModel.creator.location);
                crowdDialog.onBlockListChanged(sameCityNames);
            }
            crowdDialog.setPrivateChatListener(privateChatListener);
            crowdDialog.show();
        }
    }

    /**
     * Listener kept for CrowdDialog instances opened from here; setPrivateChatListener also gives
     * it to the adapter.
     */
    private RoomUserInfoBaseDialog.UserInfoDialogListener privateChatListener;

    /**
     * Also passes the flag to the adapter, so the rows follow the host card's rule.
     */
    public void setCanShowUserInfo(boolean canShowUserInfo) {
        this.canShowUserInfo = canShowUserInfo;
        adapter.setCanShowUserInfo(canShowUserInfo);

    }

    /**
     * Wires the child views. The anchor, count and list come first, because
     * updateNobleEntranceLayout at the end needs the count view and list container already found.
     */
    @Override
    public void initViews() {
        initAnchor();
        initOnlineNumView();
        initUserList();

        enterAvatar = (SimpleDraweeView) findViewById(R.id.fresco_three_screen_icon);
        enterLayout = (LinearLayout) findViewById(R.id.ll_three_screen_icon_enter);
        LinearLayout container = (LinearLayout) findViewById(R.id.ll_user_view_container);
        // Animates children being added, removed or shown in the strip's container, such as the
        // entry shortcut appearing or going.
        LayoutTransition transition = new LayoutTransition();
        container.setLayoutTransition(transition);

        nobleContainer = findViewById(R.id.noble_container);
        nobleContainer.setOnClickListener(this);
        nobleBg = findViewById(R.id.noble_bg);
        nobleNumView = (TextView) findViewById(R.id.tv_noble_num);
        nobleNumView.setText("");
        nobleSvga = (SVGAImageView) findViewById(R.id.noble_gold_enter_anim_svga);
        // Only onFinished acts; step, pause and repeat are left empty.
        nobleSvga.setCallback(new SVGACallback() {
            @Override
            public void onStep(int i, double v) {

            }

            @Override
            public void onPause() {

            }

            @Override
            public void onFinished() {
                // Entrances that arrived during playback are still queued. Show the static badge,
                // then after 500 ms start another run with one loop for each queued item.
                if (!CollectionUtils.isEmpty(enterItems) && enterItems.size() > 0) {
                    nobleBg.setVisibility(VISIBLE);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            playNobleEntranceAnim(nobleSvga);
                        }
                    }, 500);
                } else {
                    // Nothing queued: stop the animation, hide it and put back the static noble
                    // background.
                    if (nobleSvga != null) {
                        nobleSvga.stopAnimation();
                        nobleSvga.setVisibility(GONE);
                    }
                    nobleBg.setVisibility(VISIBLE);
                }
            }

            @Override
            public void onRepeat() {

            }
        });

        // Lets children and animations draw past this view's bounds and padding.
        this.setClipChildren(false);
        this.setClipToPadding(false);

        updateNobleEntranceLayout();
    }


    private void initOnlineNumView() {
        onlineNumView = (TextView) findViewById(R.id.tv_num);
        onlineNumView.setOnClickListener(this::onOnlineNumClick);
    }

    /**
     * Opens the viewer dialog with isShowAll 0, then tracks the click. An empty count text, set by
     * hideOnlineNum, means the count is hidden, so the click is ignored.
     */
    private void onOnlineNumClick(View v) {
        if (TextUtils.isEmpty(onlineNumView.getText().toString())) {
            return;
        }
        if (TextUtils.isEmpty(roomId)) {
            return;
        }
        String myUid = "" + ServiceLocator.getInstance().getService(LoginService.class).getUid();
        // Needs usersModel.creator to be set; the null checks here only cover roomId.
        String creatorId = "" + usersModel.creator.id;
        CrowdDialog crowdDialog = new CrowdDialog(activity, roomId, isRecord, myUid, creatorId, 0);
        if (liveModel != null && liveModel.creator != null) {// update title
            crowdDialog.onTitleChanged(liveModel.creator.location);
            crowdDialog.onBlockListChanged(sameCityNames);
        }
        crowdDialog.setPrivateChatListener(privateChatListener);
        crowdDialog.show();

        // Tracking still happens when the creator is unknown, just without live_uid.
        TrackLiveOnlineUser trackLiveOnlineUser = new TrackLiveOnlineUser();
        trackLiveOnlineUser.live_id = roomId;
        if (liveModel != null && liveModel.creator != null) {
            trackLiveOnlineUser.live_uid = String.valueOf(liveModel.creator.id);
        }
        RoomTracker.track(trackLiveOnlineUser);
    }


    private void initAnchor() {
        anchorView = (AnchorView) findViewById(R.id.anchor);
        anchorView.setOnClickListener(this::onAnchorClick);
    }

    /**
     * Host card click. It needs permission to show user info, a known creator, an activity and no
     * rapid repeat, and it only opens a dialog for the residentlive and multiplayer room types.
     */
    private void onAnchorClick(View v) {
        if (!canShowUserInfo) return;
        if (usersModel == null || usersModel.creator == null) return;
        if (activity == null) return;
        if (ClickUtils.isFastClick(v)) {
            return;
        }
        String roomType = "";
        LiveModel live = liveModel;
        if (live != null) {
            roomType = live.live_type;
        }
        try {
            //语音房点击用户信息，流放更多卡片
            if (!TextUtils.isEmpty(roomType) && (roomType.equals("residentlive") || roomType.equals("multiplayer"))) {
                CommonDialog socialRoomDialog = new SocialRoomInfoDialog(activity, liveModel);
                // Posts the dialog through MessageDispatcher with code 3036 before showing it; any
                // exception from building or showing it is only printed.
                MessageDispatcher.getInstance().post(3036, 0, 0, socialRoomDialog);
                socialRoomDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Sets up the viewer list, the expand/collapse countdown and the scroll handling; it also
     * captures the activity from the context.
     */
    private void initUserList() {
        listContainer = (FrameLayout) findViewById(R.id.online_list_container);
        userList = (RecyclerView) findViewById(R.id.listview_users);


        // Horizontal, not reversed, with the measurement cache on to avoid re-measuring rows.
        layoutManager = new SafeLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        layoutManager.setMeasurementCacheEnabled(true);

        userList.setNestedScrollingEnabled(false);
        userList.setLayoutManager(layoutManager);
        userList.setHasFixedSize(true);

        userList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Adds 4 dp to the left of each row, the first included.
                outRect.left = DensityUtils.dpToPx(getContext(), 4.0f);
            }
        });
        // Assumes this view was inflated with an Activity context; any other context makes this
        // cast throw.
        activity = (Activity) getContext();
        adapter = new UserListAdapter(activity, null);
        // Rows bound during or after a toggle read the current expanded state and animation
        // progress here, so they match rows already on screen.
        adapter.setOnAuthorChangeIconListener(new UserListAdapter.OnAuthorChangeIconListener() {
            @Override
            public boolean isExpanded() {
                return isExpanded;
            }

            @Override
            public float getProgress() {
                return animProgress;
            }
        });
        // The key includes hashCode so each instance gets its own countdown; unregisterActions and
        // onDetachedFromWindow cancel it with the same key.
        CountdownManager.getInstance().setCountdown("RoomUsersView" + this.hashCode(), 5, 5, TimeUnit.SECONDS);

        CountdownManager.getInstance().addListener("RoomUsersView" + this.hashCode(), new CountdownManager.CountdownListener() {
            @Override
            public void onTick() {
                // Collapsed lasts two ticks and expanded one. From expanded: tick 1 collapses;
                // tick 2 sees clickCount 0, raises it to 1 and returns; tick 3 sees 1, resets it
                // to 0 and expands; tick 4 collapses again.
                if (!isExpanded && clickCount == 1) {
                    clickCount = 0;
                } else if (!isExpanded && clickCount < 1) {
                    clickCount++;
                    return;
                }
                isExpanded = !isExpanded;

                // Runs progress from 1 to 0 over 300 ms. Each frame pushes the new state and
                // progress to every visible row that implements AnimatedItem.
                ValueAnimator animator = ValueAnimator.ofFloat(1f, 0f);
                animator.setDuration(300);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // Rows off screen are not touched here; they pick up the state through the
                        // adapter listener when bound.
                        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                        animProgress = (Float) (animation.getAnimatedValue());

                        for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
                            View childAt = layoutManager.findViewByPosition(i);
                            if (childAt instanceof AnimatedItem) {
                                ((AnimatedItem) childAt).setValue(isExpanded, animProgress);
                            }
                        }
                    }
                });
                animator.start();
            }
        });

        userList.setAdapter(adapter);
        userList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // When scrolling stops, replace any pending message 1 with a fresh one, so the
                // list returns to the start 20 seconds after the last scroll.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (handler != null) {
                        if (handler.hasMessages(1))
                            handler.removeMessages(1);
                        handler.sendEmptyMessageDelayed(1, 20_000L);
                    }
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING
                        || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    // Passing false does not scroll.
                    setRecycleViewScrollToTop(false);
                }
                boolean slideToLoadContainer = false;
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Reached the end when the last visible position is the adapter's last index;
                    // for 20 rows that is position 19.
                    if (((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition() ==
                            (recyclerView.getAdapter().getItemCount() - 1)) {
                        slideToLoadContainer = true;
                    }
                }
                if (slideToLoadContainer) {
                    if (usersModel == null || adapter == null) {
                        return;
                    }
                    // Loads another page only while the server count is above what is shown. With
                    // 20 rows and onlineNum 35 it requests skip 20; with onlineNum 20 it stops.
                    if (usersModel.onlineNum > adapter.getItemCount()) {
                        loadMoreUsers();
                    }
                }
            }
        });
    }

    public String getRoomId() {
        return roomId;
    }

    /**
     * Also gives the room ID to the adapter and the host card. An empty or "0" ID blocks every
     * viewer request.
     */
    public void setData(String roomId) {
        this.roomId = roomId;
        adapter.setRoomId(roomId);
        anchorView.setRoomId(roomId);
    }

    /**
     * Stored here as well, so CrowdDialogs opened from this view use the same listener as the
     * rows.
     */
    public void setPrivateChatListener(RoomUserInfoBaseDialog.UserInfoDialogListener listener) {
        adapter.setPrivateChatListener(listener);
        privateChatListener = listener;
    }

    public void setCreator(UserModel creator) {
        updateCreator(creator, true);
    }

    /**
     * Updates the creator in the model, host card and adapter, then always reloads the follow
     * relation. A creator with level 0 or below is treated as incomplete, so its full profile is
     * fetched once when initRelation is true.
     */
    private void updateCreator(UserModel user, boolean initRelation) {
        if (user == null) {
            return;
        }
        usersModel.creator = user;
        anchorView.setCreator(user);
        adapter.setCurrentUserHost(isCurrentUserHost());
        // userInfoCallback calls back with initRelation false, so a fetched profile that still has
        // level 0 does not trigger another fetch.
        if (user.level <= 0 && initRelation) {
            UserInfoService userService = ServiceLocator.getInstance().getService(UserInfoService.class);
            UserInfoReqParam param = new UserInfoReqParam();
            param.id = user.id;
            param.with_album = true;
            param.aggs = "";
            userService.getUserInfo(param, userInfoCallback).subscribe();
        }

        // 加载用户关系
        followChecked = false;
        // Resets followChecked before the async relation result; RelationCallback sets it again
        // only if the host is followed.
        UserInfoService service = ServiceLocator.getInstance().getService(UserInfoService.class);
        RequestUserRelationParams params = new RequestUserRelationParams();
        params.id = String.valueOf(user.id);
        service.loadUserRelation(params, new RelationCallback(this));

    }

    /**
     * Takes the creator from the room model. The host never sees the follow button; other users
     * load the room relation when a room object is present.
     */
    public void setRoomInfo(LiveModel liveModel) {
        if (liveModel == null || liveModel.creator == null) {
            return;
        }
        usersModel.creator = liveModel.creator;
        anchorView.setRoomInfo(liveModel);
        adapter.setCurrentUserHost(isCurrentUserHost());
        if (isCurrentUserHost()) {
            setFollowGone();
        } else {
            if (liveModel.room != null) {
                RelationApi.getRoomRelations(new RelationCallback(this), liveModel.room.id);
            }
        }
    }

    /**
     * Passes the room to the host card; a null model or an uninitialised card is ignored.
     */
    public void updateAnchorRoom(LiveModel model) {
        if (model == null) return;
        if (anchorView != null) {
            anchorView.updateRoom(model);
        }
    }

    /**
     * True only when a live model is set and its pub_stat is 0.
     */
    private boolean isNotPublished() {
        if (liveModel != null) {
            if (liveModel.pub_stat == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Handles a relation result. The view is held through a SoftReference and the result is
     * dropped if it has been cleared. "null" and "befollow" mean the host is not yet followed, so
     * the follow button is shown.
     */
    private class RelationCallback implements UserRelationListener {
        private SoftReference<RoomUsersView> viewRef;

        RelationCallback(RoomUsersView view) {
            viewRef = new SoftReference<RoomUsersView>(view);
        }

        @Override
        public void onRelationLoaded(UserRelationModel resultModel) {
            // An error code or a null result leaves the follow button as it is.
            if (resultModel == null || resultModel.dm_error != 0) {
                return;
            }
            if (viewRef == null || viewRef.get() == null) {
                return;
            }
            RoomUsersView view = viewRef.get();
            // Copies the relation onto the room-wide creator so other room code sees the same
            // value.
            if (RoomManager.ins().creator != null)
                RoomManager.ins().creator.relation = resultModel.relation;
            if ("null".equals(resultModel.relation) || "befollow".equals(resultModel.relation)) {
                view.showFollowButton();
            } else {
                // Any other relation counts as followed: hide the button, mark it in RoomManager,
                // and update the fan-club badge now that following is confirmed.
                view.setFollowGone();
                followChecked = true;
                RoomManager.ins().hasFollowedHost = true;
                updateFansClubShow();
            }
        }

        @Override
        public void onRelationError(int errCode, String errMsg) {
        }
    }

    /**
     * Finds the badges at position 4 and loads each one's icon through the resource service. An
     * invalid bitmap leaves the VIP view as it was, and with several matches the last load to
     * finish wins.
     */
    public void setCreatorVipIcon(PrivilegeModel privilegeModel) {
        if (privilegeModel == null) return;
        List<PrivilegeModel.BadgesBean> badges = privilegeModel.getBadges();
        if (badges == null || badges.isEmpty()) return;

        for (int i = 0; i < badges.size(); i++) {
            final PrivilegeModel.BadgesBean badgesBean = badges.get(i);
            if (badgesBean.getPos() == 4) {
                ResourceManagerService resService = ServiceLocator.getInstance().getService(ResourceManagerService.class);
                resService.getBitmapWithResId(badgesBean.getIcon(), new BitmapListener() {
                    @Override
                    public void onBitmapLoadCompleted(int reqId, Bitmap bmp, Object param) {
                        if (BitmapUtil2.isBitmapValid(bmp)) {
                            anchorView.getVipView().setVisibility(VISIBLE);
                            anchorView.getVipView().setImageBitmap(bmp);
                        }
                    }
                }, null);
            }
        }
    }

    /**
     * Shows a formatted count. The text size drops to 9 sp when the text is longer than four
     * characters, otherwise 11 sp, and both are skipped when the text is unchanged. The host card
     * always gets the raw number.
     */
    protected void setOnlineUsersNum(int num) {
        if (onlineNumView == null) {
            return;
        }
        String text = AppUtils2.formatCount(num);
        if (!text.equals(onlineNumView.getText().toString())) {
            if (text.length() > 4) {
                onlineNumView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9.0F);
            } else {
                onlineNumView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11.0F);
            }
            onlineNumView.setText(text);
        }
        anchorView.setHotNum(num);
    }

    /**
     * Blanking the text also makes onOnlineNumClick ignore clicks.
     */
    public void hideOnlineNum() {
        if (onlineNumView != null) {
            onlineNumView.setText("");
            onlineNumView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Rebuilt only when the switch is open and has content, skipping empty parts, so "a,,b" gives
     * {a, b}. A closed or empty switch keeps the earlier names.
     */
    public void setSameCityWhiteNames(SwitchInfoModel switchInfoModel) {
        if (switchInfoModel != null && switchInfoModel.isOpen() && !TextUtils.isEmpty(switchInfoModel.content)) {
            String[] tab = switchInfoModel.content.split(",");
            sameCityNames.clear();
            for (String s : tab) {
                if (!TextUtils.isEmpty(s)) {
                    sameCityNames.add(s);
                }
            }
        }
    }


    private void refreshOnlineUsersNum() {
        Integer onLineUsers = OnlineUserNumStore.getStore().getState();
        // The stored count is reduced by one when positive, so 10 shows as 9 and 0 stays 0.
        if (onLineUsers > 0) {
            onLineUsers--;
        }
        setOnlineUsersNum(onLineUsers);

        if (usersModel != null) {
            usersModel.onlineNum = onLineUsers;
        }

        // Writes the adjusted count into the shared current-live model too.
        if (RoomManager.ins().currentLive != null)
        {
            RoomManager.ins().currentLive.online_users = onLineUsers;
        }

        // Refreshes the list only when it is at the start, when the count is 5 or less, or when no
        // row is visible (-1). At position 3 with 40 viewers nothing is requested; with 4 viewers
        // it is.
        int firstPosition = getFirstVisibleUserPosition();
        if (firstPosition != -1) {
            if (firstPosition == 0 || (onLineUsers.intValue()) <= 5) {
                requestUsersIfNeeded();
            }
        } else {
            requestUsersIfNeeded();
        }
    }

    /**
     * Compares the creator's ID with the logged-in user's; false while no creator is known.
     */
    protected boolean isCurrentUserHost() {
        if (usersModel != null && usersModel.creator != null) {
            LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);
            return usersModel.creator.id == loginService.getUid();
        }
        return false;
    }

    /**
     * 返回最上面可见的item position
     */
    private int getFirstVisibleUserPosition() {
        // Returns 0 when the list is not set up yet, which callers treat as being at the start.
        if (layoutManager == null) {
            return 0;
        }
        return layoutManager.findFirstVisibleItemPosition();
    }

    /**
     * Guards paging: loadMoreUsers and requestUsersIfNeeded both skip while a later page is in
     * flight, and moreUsersCallback clears it on success or failure.
     */
    private boolean loadingMore = false;

    private void loadMoreUsers() {
        if (loadingMore) {
            return;
        }
        loadingMore = true;
        // Uses the number of rows shown as the offset, so after 40 rows the next page starts at
        // 40.
        int skip = adapter.getItemCount();
        requestUsersPage(moreUsersCallback, skip);
    }

    /**
     * Clearing the timestamp lets the request skip the 2-second throttle, though visibility and
     * paging still apply.
     */
    public void resetAndRequestUsers() {
        lastRequestTime = -1;
        requestUsersIfNeeded();
    }

    /**
     * Result of the full-profile fetch in updateCreator; a missing result is ignored.
     */
    private final HttpCallback<HttpResponse2<UserResultModel>> userInfoCallback = new HttpCallback<HttpResponse2<UserResultModel>>() {
        @Override
        public void onSuccess(HttpResponse2<UserResultModel> response) {
            if (response == null || response.getResultEntity() == null) {
                return;
            }
            UserResultModel userResultModel = response.getResultEntity();
            updateCreator(userResultModel.user, false);
        }

        @Override
        public void onFail(int i, String s) {

        }
    };

    /**
     * When the last first-page request was sent, -1 meaning none yet or reset; it drives the
     * 2-second throttle.
     */
    private long lastRequestTime = -1;
    /**
     * Handles a first page. It can fill in a zero count, skip refreshes that change no visible
     * row, then replace the whole list and re-request if the page comes back empty.
     */
    private HttpCallback<HttpResponse2<LiveUsersResultModel>> usersCallback = new HttpCallback<HttpResponse2<LiveUsersResultModel>>() {
        @Override
        public void onSuccess(HttpResponse2<LiveUsersResultModel> response) {
            LiveUsersResultModel usersResultModel = response.getResultEntity();

            if (usersResultModel != null && usersResultModel.dm_error == 0) {
                if (usersResultModel.users == null) {
                    return;
                }

                // Only when the count still reads "0" does the total fill it, reduced by one as
                // refreshOnlineUsersNum does: a total of 8 shows 7.
                if (onlineNumView.getText() == null
                        || onlineNumView.getText().toString().trim().equals("0")) {
                    if (usersResultModel.total >= 1) {
                        usersResultModel.total--;
                    }
                    setOnlineUsersNum(usersResultModel.total);
                }

                int firstPosition = layoutManager != null ? layoutManager.findFirstVisibleItemPosition() : -1;
                int last = layoutManager != null ? layoutManager.findLastVisibleItemPosition() : -1;

                boolean noChange = true;

                // Refreshes within 500 ms of lastRefreshTime are candidates for skipping; after
                // that the list is always replaced.
                if (System.currentTimeMillis() - lastRefreshTime > 500) {
                    noChange = false;
                }
                if (usersModel == null) {
                    return;
                }

                // 刷新间隔过短时，只有可见区域的用户发生变化才刷新
                if (noChange && !usersModel.users.isEmpty() && firstPosition != -1 && last != -1
                        && last < usersResultModel.users.size() && last < usersModel.users.size()) {
                    // Compares viewer IDs position by position over the visible range. One
                    // mismatch forces a refresh; when positions 0 to 3 all match, the update is
                    // dropped.
                    for (int i = firstPosition; i <= last; i++) {
                        if ((usersModel.users.get(i) != null && usersResultModel.users.get(i) != null)
                                && usersModel.users.get(i).id != usersResultModel.users.get(i).id) {
                            noChange = false;
                            break;
                        }
                    }
                }

                if (noChange) {
                    return;
                }

                // Makes the list visible again if clearUsers had hidden it.
                userList.setVisibility(View.VISIBLE);
                usersModel.users.clear();
                usersModel.users.addAll(usersResultModel.users);
                adapter.notifyDataSetChanged();

                // An empty list for a viewer, or an empty page while viewers are counted, asks
                // again; the 2-second throttle spaces out these retries.
                if (adapter.getItemCount() == 0 && !isCurrentUserHost()) {
                    requestUsersIfNeeded();
                } else {
                    if (usersResultModel.users.size() == 0 && usersModel.onlineNum > 0) {
                        requestUsersIfNeeded();
                    }
                }
            }
        }

        @Override
        public void onFail(int i, String s) {

        }
    };


    /**
     * Appends a later page to the current list; paging is released first so a failed parse cannot
     * block it.
     */
    private final HttpCallback<HttpResponse2<LiveUsersResultModel>> moreUsersCallback = new HttpCallback<HttpResponse2<LiveUsersResultModel>>() {
        @Override
        public void onSuccess(HttpResponse2<LiveUsersResultModel> response) {
            loadingMore = false;
            LiveUsersResultModel liveUsersResultModel = response.getResultEntity();
            if (liveUsersResultModel != null && liveUsersResultModel.dm_error == 0) {
                if (liveUsersResultModel.users != null) {
                    usersModel.users.addAll(liveUsersResultModel.users);
                    userList.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onFail(int i, String s) {
            loadingMore = false;
        }
    };

    /**
     * Read by usersCallback to decide whether a quick update may be skipped; nothing in this class
     * assigns it, so it stays 0.
     */
    long lastRefreshTime;

    /**
     * Sends a first-page request only when no page is loading, the view is visible, the app is in
     * the foreground, and 2000 ms have passed since the last one. A call at 1500 ms is dropped; at
     * 2000 ms it goes out.
     */
    public void requestUsersIfNeeded() {
        if (loadingMore) {
            return;
        }
        if (!canRequestUsers()) {
            return;
        }
        if (-1 == lastRequestTime || (System.currentTimeMillis() - lastRequestTime >= 2000)) {
            requestUsers();
        }
    }

    /**
     * Stamps the time before sending, so calls during the request are throttled even if it fails.
     */
    private void requestUsers() {
        if (TextUtils.isEmpty(roomId) || TextUtils.equals(roomId, "0")) {
            IKLog.info("RoomUsersView", "requestUsers mRoomId is null or 0 ,no request");
            return;
        }
        lastRequestTime = System.currentTimeMillis();
        requestUsersPage(usersCallback, 0);
    }

    /**
     * Requests 20 viewers from skip. The extra true argument is used on the first request for an
     * unpublished room and whenever fewer than 20 viewers are counted.
     */
    private void requestUsersPage(HttpCallback<HttpResponse2<LiveUsersResultModel>> callback, int skip) {
        if (TextUtils.isEmpty(roomId) || TextUtils.equals(roomId, "0")) {
            IKLog.info("RoomUsersView", "refreshLiveUsers mRoomId is null or 0 ,no request");
            return;
        }
        // The single & evaluates both sides. firstRequest is cleared only on this path, so it
        // stays set for published rooms.
        if (isNotPublished() & firstRequest) {
            LiveNetManager.getLiveUsers(callback, roomId, skip, 20, true).subscribe();
            firstRequest = false;
        } else {
            if (usersModel != null && usersModel.onlineNum < 20) {
                LiveNetManager.getLiveUsers(callback, roomId, skip, 20, true).subscribe();
            } else {
                LiveNetManager.getLiveUsers(callback, roomId, skip, 20).subscribe();
            }
        }


    }

    /**
     * Shows the host card's fan badge only when there is no fan-club name; does nothing before
     * setPrivilegeModel.
     */
    private void updateFansClubShow() {
        if (privilegeModel != null) {
            PrivilegeModel.FanClubInfo fanClubInfo = privilegeModel.fans_club_info;
            if (fanClubInfo == null || TextUtils.isEmpty(fanClubInfo.fans_club_name)) {
                anchorView.setFansShow(true);
            } else {
                anchorView.setFansShow(false);
            }
        }
    }

    private TextView nobleNumView;
    private View nobleContainer;
    private View nobleBg;

    /**
     * Plays the noble-entrance SVGA from the local file for the "noble_effect" key, or from its
     * URL when there is none. It returns true once decoding has started, not when playback
     * succeeds.
     */
    private boolean playNobleEntranceAnim(SVGAImageView svgaImageView) {
        if (svgaImageView == null) {
            return false;
        }
        SVGAParser svgaParser = new SVGAParser(getContext());
        try {
            String path = SvgaDownloadManager.getInstance().getLocalPath("noble_effect");
            if (!TextUtils.isEmpty(path)) {
                return playNobleEffectFromFile(svgaImageView, svgaParser, path);
            }
            String url = SvgaDownloadManager.getInstance().getUrl("noble_effect");
            if (TextUtils.isEmpty(url)) {
                return false;
            }
            URL urlObj = null;
            try {
                urlObj = new URL(url);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            // A malformed URL is only printed and ends in false.
            if (urlObj == null) return false;
            svgaParser.decodeFromURL(urlObj, new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    SVGADrawable drawable = new SVGADrawable(videoItem);
                    svgaImageView.setImageDrawable(drawable);
                    // One loop for each queued entrance: three VipInfoEvents before decoding
                    // finishes give three loops, and the queue is emptied. With nothing queued it
                    // loops once.
                    if (!CollectionUtils.isEmpty(enterItems) && enterItems.size() > 0) {
                        svgaImageView.setLoops(enterItems.size());
                        enterItems.clear();
                    } else {
                        svgaImageView.setLoops(1);
                    }
                    svgaImageView.startAnimation();
                    svgaImageView.setVisibility(VISIBLE);
                    // The static background is hidden while the animation plays; onFinished shows
                    // it again.
                    nobleBg.setVisibility(GONE);
                }

                @Override
                public void onError() {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Decodes the cached file. A missing file returns false, and a decode error gives no callback,
     * so nothing is played.
     */
    private boolean playNobleEffectFromFile(SVGAImageView svgaImageView, SVGAParser svgaParser, String path) {
        if (svgaParser == null || TextUtils.isEmpty(path)) return false;
        BufferedInputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(path));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (in == null) return false;
        svgaParser.decodeFromInputStream(in, path, new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                SVGADrawable drawable = new SVGADrawable(videoItem);
                svgaImageView.setImageDrawable(drawable);
                if (!CollectionUtils.isEmpty(enterItems) && enterItems.size() > 0) {
                    svgaImageView.setLoops(enterItems.size());
                    enterItems.clear();
                } else {
                    svgaImageView.setLoops(1);
                }
                svgaImageView.startAnimation();
                svgaImageView.setVisibility(VISIBLE);
                nobleBg.setVisibility(GONE);
            }

            @Override
            public void onError() {

            }
        }, true);
        // True only means decoding was requested.
        return true;
    }

    /**
     * Implemented by row views so the countdown animation can push the expanded state and progress
     * to them.
     */
    public interface AnimatedItem {

        public void setValue(boolean isExpanded, float progress);
    }

    /**
     * Holds the view through a WeakReference, so queued messages do not keep it alive;
     * onDetachedFromWindow also clears every message.
     */
    static class ScrollHandler extends Handler {
        private WeakReference<RoomUsersView> viewRef;

        ScrollHandler(RoomUsersView view) {
            viewRef = new WeakReference<RoomUsersView>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            RoomUsersView view = viewRef != null ? viewRef.get() : null;
            if (view == null) {
                return;
            }
            switch (msg.what) {
                // Message 1 comes from the scroll listener after 20 seconds idle and scrolls back
                // to position 0.
                case 1:
                    view.setRecycleViewScrollToTop(true);
                    break;
            }
            super.handleMessage(msg);
        }
    }


    /**
     * Subscribes to events each time the view is attached; onDetachedFromWindow undoes this.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerEvents();
    }

    private SafeLinearLayoutManager layoutManager;
    /**
     * Last animation progress, from 1 down to 0, given to rows bound mid-toggle.
     */
    Float animProgress = 0f;
    /**
     * Counts countdown ticks spent collapsed; reset after the second one.
     */
    private int clickCount;
    /**
     * Starts expanded, so the first tick collapses the rows.
     */
    private boolean isExpanded = true;

    /**
     * Stops this instance's toggling countdown without detaching the view.
     */
    public void unregisterActions() {
        CountdownManager.getInstance().cancelCountdown("RoomUsersView" + this.hashCode());
    }

    /**
     * Undoes the attach-time wiring and frees the animation. nobleSvga is nulled after EventBus
     * has been unregistered, so VipInfoEvent, which uses it, cannot arrive afterwards.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregisterEvents();
        // Null removes every queued runnable and message, including the 30-second hide and the
        // idle scroll.
        handler.removeCallbacksAndMessages(null);
        if (adapter != null) {
            adapter.release();
        }
        if (nobleSvga != null) {
            nobleSvga.stopAnimation();
            nobleSvga = null;
        }
        CountdownManager.getInstance().cancelCountdown("RoomUsersView" + this.hashCode());

    }


    private Runnable unsubscribeOnlineNum = null;

    /**
     * Registers with EventBus at most once. A recording screen, LiveRecordActivity, skips the
     * online-count listener, since its count comes from the viewed-number request instead.
     */
    public void registerEvents() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (getContext() != null && getContext() instanceof LiveRecordActivity) {
            return;
        }
        // The store gives back a runnable that removes the listener; unregisterEvents runs it once
        // and clears it.
        unsubscribeOnlineNum = OnlineUserNumStore.getStore().addListener(() -> {
            refreshOnlineUsersNum();
        });

    }


    public void unregisterEvents() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (unsubscribeOnlineNum != null) {
            unsubscribeOnlineNum.run();
            unsubscribeOnlineNum = null;
        }
    }

    /**
     * The fan-club badge only updates after the relation shows the host is followed; otherwise it
     * waits for RelationCallback.
     */
    public void setPrivilegeModel(PrivilegeModel privilegeModel) {
        this.privilegeModel = privilegeModel;
        if (followChecked) {
            updateFansClubShow();
        }
    }

    /**
     * Used when a relation event shows the current user now follows the host.
     */
    public void markFollowedHost() {
        setFollowGone();
        RoomManager.ins().hasFollowedHost = true;
    }

    /**
     * Shows the model's count right away and gives its list to the adapter; a null model leaves
     * the display as it was.
     */
    public void setRoomUsersModel(RoomUsersModel model) {
        usersModel = model;
        if (usersModel != null) {
            setOnlineUsersNum(usersModel.onlineNum);
            adapter.setUsers(usersModel.users, isRecord);
        }
    }

    public void setFrom(String from) {
        anchorView.setFrom(from);
    }

    private void showFollowButton() {
        anchorView.setFollowShow(true);
    }

    public void setFollowGone() {
        anchorView.setFollowShow(false);
    }

    /**
     * Also clears the throttle, so the next requestUsersIfNeeded sends at once; the list stays
     * invisible until a page arrives.
     */
    public void clearUsers() {
        lastRequestTime = -1;
        userList.setVisibility(View.INVISIBLE);
        if (usersModel != null && usersModel.users != null) {
            usersModel.users.clear();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Shares the room with the adapter and host card, then recomputes whether the noble badge or
     * the online count is shown.
     */
    public void setLiveModel(LiveModel live) {
        liveModel = live;
        adapter.setLiveModel(live);
        anchorView.setLiveModel(live);
        updateNobleEntranceLayout();
    }

    /**
     * 是否可以请求用户
     */
    private boolean canRequestUsers() {
        // False while this view is invisible or gone, or while the app is in the background, which
        // stops page requests and record fetches.
        return (getVisibility() == View.VISIBLE ? true : false) && !AppTaskUtils.isAppInBackground();
    }

    /**
     * In record mode with a room ID and a visible foreground view, fetches the viewed count and
     * the viewer list once.
     */
    public void setRecord(boolean isRecord) {
        this.isRecord = isRecord;
        anchorView.setRecord(isRecord);
        if (this.isRecord && !TextUtils.isEmpty(roomId) && canRequestUsers()) {
            LiveRecordCtrl.getViewedNumber(viewedNumCallback, roomId).subscribe();
            LiveRecordCtrl.getRecordUsers(recordUsersCallback, roomId).subscribe(new DefaultSubscriber("RoomUsersView setRecord()"));
        }
    }

    /**
     * Reacts only to follow changes for the current host, and not in audio-club or four-person
     * video rooms, where the card keeps its follow button.
     */
    public void onEventMainThread(FollowUserState event) {
        if (event == null) {
            return;
        }
        UserModel user = event.getUser();
        if (user == null) {
            return;
        }
        if (usersModel == null || usersModel.creator == null) {
            return;
        }
        if (user.id != usersModel.creator.id) {
            return;
        }
        //  语音房，卡片不需要隐藏 follow
        LiveModel live = liveModel;
        if (live != null) {
            if (live.isAudioClub() || live.isMulti4Video()) {
                return;
            }
        }

        // Following hides the button, but unfollowing does not show it again; the shared flag
        // tracks both directions.
        if (event.isSelected()) {
            setFollowGone();
        }
        RoomManager.ins().hasFollowedHost = event.isSelected();
    }

    /**
     * Copies only the room object from a social-room update onto the current live model, and only
     * when both are present.
     */
    public void onEventMainThread(SocialRoomModel model) {
        if (model == null) {
            return;
        }
        LiveModel liveModel = model.live;
        if (liveModel == null) {
            return;
        }
        if (this.liveModel != null && liveModel.room != null) {
            this.liveModel.room = liveModel.room;
        }
    }

    public int getRecordUserNum() {
        return recordUserNum;
    }

    public boolean isFollowChecked() {
        return followChecked;
    }

    /**
     * Last viewed count from record mode, also shown as the online number.
     */
    private int recordUserNum = 0;
    private final HttpCallback<HttpResponse2<LiveRecordViewedNumber>> viewedNumCallback = new HttpCallback<HttpResponse2<LiveRecordViewedNumber>>() {
        @Override
        public void onSuccess(HttpResponse2<LiveRecordViewedNumber> response) {
            if (response == null) {
                return;
            }
            LiveRecordViewedNumber viewedNumber = response.getResultEntity();
            if (viewedNumber == null || viewedNumber.dm_error != 0) {
                return;
            }
            recordUserNum = viewedNumber.viewed_num;
            setOnlineUsersNum(recordUserNum);
        }

        @Override
        public void onFail(int i, String s) {
        }
    };

    /**
     * Builds the record-mode list. A non-host viewer is put first: an empty or missing list
     * becomes just the current user, while a host with an empty list leaves the adapter unchanged.
     */
    private final HttpCallback<HttpResponse2<LiveRecordUsersModel>> recordUsersCallback = new HttpCallback<HttpResponse2<LiveRecordUsersModel>>() {
        @Override
        public void onSuccess(HttpResponse2<LiveRecordUsersModel> response) {
            if (response == null) {
                return;
            }
            LiveRecordUsersModel usersModel = response.getResultEntity();
            if (usersModel == null || usersModel.dm_error != 0) {
                return;
            }
            ServiceLocator serviceLocator = ServiceLocator.getInstance();
            UserInfoService userInfoService = serviceLocator.getService(UserInfoService.class);
            UserModel currentUser = userInfoService.getCurrentUser();
            if (!CollectionUtils.isEmpty(usersModel.users)) {
                if (!isCurrentUserHost()) {
                    usersModel.users.add(0, currentUser);
                }
                adapter.setUsers(usersModel.users, isRecord);
            } else {
                if (!isCurrentUserHost()) {
                    if (usersModel.users == null) {
                        usersModel.users = new ArrayList<UserModel>();
                    }
                    usersModel.users.add(0, currentUser);
                    adapter.setUsers(usersModel.users, isRecord);
                }
            }
        }

        @Override
        public void onFail(int i, String s) {

        }
    };
    /**
     * Lets only the first request for an unpublished room use the extra-flag variant.
     */
    private boolean firstRequest = true;
    /**
     * Puts the secret add and reduce buttons behind a stub that is inflated on first show.
     */
    private final SecretButtons secretButtons = new SecretButtons();

    public void releaseResources() {

    }

    /**
     * Only true scrolls, back to position 0.
     */
    public void setRecycleViewScrollToTop(boolean isToTop) {
        if (isToTop) {
            userList.scrollToPosition(0);
        }
    }

    public void showSecretAddButton() {
        secretButtons.showAddButton();
    }

    public void showSecretReduceButton() {
        secretButtons.showReduceButton();
    }

    public void hideSecretAddButton() {
        secretButtons.hideAddButton();
    }

    public void hideSecretReduceButton() {
        secretButtons.hideReduceButton();
    }

    /**
     * A PreviewState event finishes a pending jump from the entry shortcut by opening
     * pendingLiveModel; without a pending jump it is ignored.
     */
    public void onEventMainThread(PreviewState state) {
        if (jumpToRoomPending) {
            jumpToRoomPending = false;
            DMGT.gotoRoom(activity, pendingLiveModel, "", -1);
        }
    }

    /**
     * Marks the host as followed when a relation event shows the logged-in user now follows the
     * room creator. It is skipped once the host is already marked followed, and events for other
     * users or creators are only logged.
     */
    public void onEventMainThread(RelationChangeEvent event) {
        IKLog.info("RelationChangeEvent roomusersview");
        if (RoomManager.ins().hasFollowedHost) {
            IKLog.info("RelationChangeEvent hasFollowedHost");
            return;
        }
        if (event != null && event.mInfo != null && !TextUtils.isEmpty(event.mInfo.relation)) {
            LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);
            if (loginService.getUid() != event.mInfo.uid) {
                IKLog.info("RelationChangeEvent uid error");
                return;
            }
            if (RoomManager.ins().creator != null && RoomManager.ins().creator.id == event.mInfo.auid) {
                // Only "followed" acts; any other relation leaves the follow button as it is.
                if ("followed".equals(event.mInfo.relation)) {
                    IKLog.info("RelationChangeEvent SUBSCRIBE");
                    markFollowedHost();
                } else {
                    IKLog.info("RelationChangeEvent not SUBSCRIBE");
                }
                return;
            } else {
                IKLog.info("RelationChangeEvent creator uid error");
            }

        } else {
            IKLog.info("RelationChangeEvent null");
            return;
        }
    }

    /**
     * Updates the noble count (blank when 0 or less) and queues an entrance when nobilityDynamic
     * is 1; playback starts now only if no animation is running, otherwise onFinished picks up the
     * queue.
     */
    public void onEventMainThread(VipInfoEvent event) {
        if (event.totalVip <= 0) {
            nobleNumView.setText("");
        } else {
            nobleNumView.setText(AppUtils2.formatCount(event.totalVip));
        }

        if (event.nobilityDynamic == 1) {
            RoomUserListEvent item = new RoomUserListEvent();
            enterItems.add(item);
            if (!nobleSvga.isAnimating()) {
                playNobleEntranceAnim(nobleSvga);
            }
        }
    }

    /**
     * Rooms with main type 1 or 2, or public rooms, without a record URL show the noble badge in
     * place of the count and drop the list's right padding to 0; other rooms use 30 dp.
     */
    public void updateNobleEntranceLayout() {
        if (nobleContainer == null || onlineNumView == null || listContainer == null) {
            return;
        }

        if (liveModel != null &&
                (
                        liveModel.getLiveRoomNewType().liveRoomMainType == 1 ||
                                liveModel.getLiveRoomNewType().liveRoomMainType == 2 ||
                                liveModel.isPublic())
                && TextUtils.isEmpty(liveModel.record_url)) {
            nobleContainer.setVisibility(VISIBLE);
            onlineNumView.setVisibility(INVISIBLE);
            listContainer.setPadding(0, 0, DensityUtils.dpToPx(getContext(), 0), 0);
        } else {
            nobleContainer.setVisibility(GONE);
            onlineNumView.setVisibility(VISIBLE);
            listContainer.setPadding(0, 0, DensityUtils.dpToPx(getContext(), 30), 0);
        }
    }

    /**
     * Empties the adapter and removes row views at once, without changing usersModel or the
     * request throttle.
     */
    public void clearUserList() {
        if (userList != null && adapter != null) {
            adapter.setUsers(new ArrayList<UserModel>(), false);
            userList.removeAllViews();
        }
    }

    class SecretButtons {

        private ImageView addButton;
        private ImageView reduceButton;
        private boolean secretInflated = false;

        /**
         * Inflates the stub at most once, then finds both buttons and hooks up their clicks, which
         * post "ADD_USER" or "DEL_USER" as a StringHolder on EventBus.
         */
        private void inflateSecretStub() {
            if (secretInflated) return;
            secretInflated = true;
            ViewStub stub = findViewById(R.id.room_users_secret_stub);
            stub.inflate();
            addButton = findViewById(R.id.iv_user_add);
            addButton.setOnClickListener(this::onAddClick);
            reduceButton = findViewById(R.id.iv_user_reduce);
            reduceButton.setOnClickListener(this::onReduceClick);
        }

        private void onAddClick(View v) {
            EventBus.getDefault().post(new StringHolder("ADD_USER"));
        }

        private void onReduceClick(View v) {
            EventBus.getDefault().post(new StringHolder("DEL_USER"));
        }

        /**
         * Show methods inflate on demand; hide methods do nothing before the first show.
         */
        void showAddButton() {
            inflateSecretStub();
            addButton.setVisibility(VISIBLE);
        }

        void showReduceButton() {
            inflateSecretStub();
            reduceButton.setVisibility(VISIBLE);
        }

        void hideAddButton() {
            if (addButton != null) {
                addButton.setVisibility(View.GONE);
            }
        }

        void hideReduceButton() {
            if (addButton != null) {
                reduceButton.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Room state shared with the callbacks: the creator, the online count after the one-viewer
     * reduction, and the viewer list that pages replace or extend.
     */
    public static class RoomUsersModel {

        public UserModel creator;
        int onlineNum = 0;
        ArrayList<UserModel> users = new ArrayList<UserModel>();

    }
}
