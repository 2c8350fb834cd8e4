/*
 * Abstract base fragment for a room screen: it keeps the room's LiveModel, creator and chat view,
 * and turns server and EventBus notices into dialogs that usually end in finishRoom. Subclasses
 * supply the layout, data loading, view setup, model binding, room-end handling and
 * getRoomComponent, which the base uses to reach the users presenter, commercial, guard and
 * gift-wall panels. chatView and container are never assigned here, so a subclass must set them
 * before pause, resume or a keyboard layout pass reaches them. registerListeners and
 * unregisterListeners work as a pair, and initRoomInfo needs liveModel set first.
 * LayoutChangeListener watches the window and calls resumeRoom when the soft keyboard closes.
 */
package com.quavatro.cyvozo.business.social.room.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.cyvozo.gift.delegate.model.HeartLikeEvent;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.dialog.DialogHelper;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogOneButton;
import com.quavatro.cyvozo.base.ui.statusbar.StatusBarUtil;
import com.quavatro.cyvozo.base.ui.suit.BaseFragment;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.business.game.live.event.TimedEvent;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.adsvideo.entity.LiveAdsListEntity;
import com.quavatro.cyvozo.business.room.entity.PublicMessage;
import com.quavatro.cyvozo.business.room.entity.RoomUserLevelUpdate;
import com.quavatro.cyvozo.business.room.events.RoomMessages;
import com.quavatro.cyvozo.business.room.model.manager.PublicMessageManager;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.model.manager.SameCitySwitchManager;
import com.quavatro.cyvozo.business.room.redpocket.model.RedPacketQueue;
import com.quavatro.cyvozo.business.room.roompk.entity.PKStartEntity;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.business.room.ui.dialog.KickPersonDialog;
import com.quavatro.cyvozo.business.room.ui.event.ResumeEvent;
import com.quavatro.cyvozo.business.room.ui.helper.RoomActivityHelper;
import com.quavatro.cyvozo.business.room.ui.view.RoomChatView;
import com.quavatro.cyvozo.business.room.userinfo.dialog.RoomUserInfoBaseDialog;
import com.quavatro.cyvozo.business.room.userinfo.dialog.UserInfoDialogCache;
import com.quavatro.cyvozo.business.room.userlist.RoomUsersView;
import com.quavatro.cyvozo.business.social.room.activity.VideoManagerProvider;
import com.quavatro.cyvozo.business.social.room.overlay.CommercialPanel;
import com.quavatro.cyvozo.business.social.room.overlay.RoomGuardPanel;
import com.quavatro.cyvozo.business.social.room.overlay.RoomLifecycle;
import com.quavatro.cyvozo.business.social.room.overlay.RoomUsersPresenter;
import com.quavatro.cyvozo.business.user.follow.model.FollowDataManager;
import com.quavatro.cyvozo.business.user.privilege.model.entity.UpdatePrivilegeInfo;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.PrivilegeModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.increase.level.view.UserLevelRemindDialog;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.location.LocationManager;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.chatter.event.PublicMessageShowEvent;
import com.quavatro.cyvozo.mechanism.chatter.event.SwitchInfoEvent;
import com.quavatro.cyvozo.mechanism.chatter.util.ChatterSizeUtils;
import com.quavatro.cyvozo.mechanism.log.LiveTrackLogger;
import com.quavatro.cyvozo.mechanism.model.KeyValue;
import com.quavatro.cyvozo.mechanism.model.MessageDispatcher;
import com.quavatro.cyvozo.mechanism.model.MessageListener;
import com.quavatro.cyvozo.mechanism.model.UserItem;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.business.social.room.overlay.GiftWallPanel;
import com.quavatro.cyvozo.mechanism.switchinfo.entity.SwitchInfoModel;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackMessEnter;
import com.quavatro.cyvozo.resourcemanage.api.service.ResourceManagerService;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;

import org.json.JSONObject;

/**
 * 房间页父类
 */
public abstract class BaseRoomFragment extends BaseFragment implements PublicMessageManager.DispatchListener2,
        KickPersonDialog.KickPersonListener, RoomUserInfoBaseDialog.UserInfoDialogListener,
        RoomFragmentCallback {

    /**
     * Host activity, cast in onCreate; sendHeartColor reads its mActiveFlag, and navigation and
     * dialogs use it as their context.
     */
    protected CyvoZoBaseActivity activity;
    protected LiveModel liveModel = null;
    /**
     * Set from liveModel.creator in initRoomInfo and copied into userListInfo and RoomManager.
     */
    public UserModel creator = null;//房间里主播信息
    protected RoomUsersView.RoomUsersModel userListInfo = new RoomUsersView.RoomUsersModel();
    protected PKStartEntity pkEntity;

    /**
     * Built lazily by initAnimations on the first layout pass with the keyboard hidden; until then
     * both are null, and slideIn or slideOut hands null to startUsersAnimation.
     */
    protected Animation enterAnimation = null;
    protected Animation exitAnimation = null;

    /**
     * Set by pauseRoom and cleared by resumeRoom.
     */
    public boolean hidden = false;
    /**
     * Read through isKeyboardShown; it is a separate flag from
     * LayoutChangeListener.keyboardVisible, which is what drives the resume here.
     */
    public boolean keyboardShown = false;
    private int roomType;

    protected String roomId;//房间id

    /**
     * Written by setSlotFrom; getSlot does not read it and takes liveModel.slot instead.
     */
    protected int slot;
    protected ViewGroup container;

    protected RoomChatView chatView;

    /**
     * Updated from share messages (type 33, msgFrom "share") in handlePublicMessage.
     */
    protected int shareCount;

    /**
     * Epoch millis; logRoomLeave computes a watch duration only when this is positive.
     */
    protected long startTime;

    protected View rootView;
    /**
     * At most one kick countdown exists: showKickCountdownDialog cancels the old one before
     * starting another, and dismiss, confirm and onDestroy cancel it and clear the field.
     */
    private CountDownTimer countdownTimer;
    /**
     * Passed to RoomMessages.sendLike; it stays true until a like is sent while a heart color is
     * set.
     */
    private boolean firstHeartSent = true;

    /**
     * Attached by subclasses; onDestroyView detaches it from container.
     */
    protected final LayoutChangeListener layoutListener = new LayoutChangeListener();

    /**
     * Detects the soft keyboard closing over container's window and resumes the room at that
     * moment.
     */
    class LayoutChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private ViewTreeObserver viewTreeObserver;
        private boolean attached = false;
        private boolean keyboardVisible = false;

        /**
         * Idempotent: while attached, a second call returns early, so the listener is never added
         * twice.
         */
        public void attach(View view) {
            if (attached) return;
            ViewTreeObserver vto = getViewTreeObserver(view);
            vto.addOnGlobalLayoutListener(this);
            attached = true;
        }

        /**
         * Caches the first observer it gets, so detach removes the listener from the same observer
         * attach added it to.
         */
        private ViewTreeObserver getViewTreeObserver(View view) {
            if (viewTreeObserver != null)
                return viewTreeObserver;
            viewTreeObserver = view.getViewTreeObserver();
            return viewTreeObserver;
        }

        /**
         * Does nothing unless attached; it clears the cache so a later attach fetches a fresh
         * observer.
         */
        public void detach(View view) {
            if (attached) {
                ViewTreeObserver vto = getViewTreeObserver(view);
                vto.removeOnGlobalLayoutListener(this);
                attached = false;
                viewTreeObserver = null;
            }
        }

        @Override
        public void onGlobalLayout() {
            // Compares the root view height with the bottom of the visible frame: root 2000 and
            // bottom 1200 give 800, which counts as keyboard shown; bottom 1950 gives 50, which
            // counts as hidden.
            Rect r = new Rect();
            container.getWindowVisibleDisplayFrame(r);
            int heightDiff = container.getRootView().getHeight() - r.bottom;
            //高度差超过200认为键盘弹出
            if (heightDiff > 200) {
                keyboardVisible = true;
            } else {
                // Built here because the users view height, which the animations use, is known
                // only after layout.
                if (enterAnimation == null) {
                    initAnimations();
                }
                //键盘从显示切换到隐藏时
                if (keyboardVisible) {
                    //resume房间
                    resumeRoom();
                    //重置@对象
                    chatView.clearTargetUser();
                    // Cleared so the resume runs once per show-and-hide cycle and not on every
                    // later layout pass.
                    keyboardVisible = false;
                }
            }
        }
    }

    /**
     * Inflated by onCreateView.
     */
    protected abstract int getLayoutId();

    protected abstract void loadRoomData();

    protected abstract void initViews();

    /**
     * The parameter holds the chatter size that initRoomInfo gets from ChatterSizeUtils;
     * getRoomType returns it.
     */
    protected void setRoomType(int size) {
        this.roomType = size;
    }

    @Override
    public int getRoomType() {
        return roomType;
    }

    /**
     * A room the current user broadcasts counts as live.
     */
    @Override
    public boolean isLive() {
        return isCreator();
    }

    @Override
    public void showMessage(String message) {
        ToastUtils.show(message);
    }

    /**
     * Leaves the room: the subclass releases it and finishes the hosting activity.
     */
    public abstract void finishRoom();

    /**
     * Caches the host and locks portrait. updateLocation(null) only requests switch info when none
     * is cached, because with a null model the city stays empty and nothing is posted.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (CyvoZoBaseActivity) getActivity();
        updateLocation(null);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the view is kept in rootView for subclasses.
        rootView = inflater.inflate(getLayoutId(), null);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        // Removes the global layout listener before the view is torn down, so onGlobalLayout
        // cannot reach a dead container.
        layoutListener.detach(container);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancels a pending kick countdown, so its onFinish cannot call finishRoom after the
        // fragment is gone.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    /**
     * 获取liveid
     */
    @Override
    public String getRoomId() {
        // Returns "" before a live model is loaded; connectRoom sends this value.
        if (liveModel != null) {
            return liveModel.id;
        }
        return "";
    }

    /**
     * 清除房间缓存数据
     */
    protected void clearRoomData() {
        getRoomComponent(CommercialPanel.class).runPendingTasks();
        RedPacketQueue.getInstance().clear();
    }

    /**
     * Plays the like locally through EventBus, then broadcasts it; it returns early when the host
     * is inactive or likes are forbidden.
     */
    protected void sendHeartColor() {
        if (!activity.mActiveFlag) {
            return;
        }
        int resourcelevel = 0;
        String resLevelVudi = "-";
        String resourceInfo = ServiceLocator.getInstance()
                .getService(ResourceManagerService.class)
                .getResourceDir();

        // A resource dir of two dash-separated parts, such as "3-abc", gives level 3 and suffix
        // "-abc"; any other shape keeps 0 and "-".
        if (!TextUtils.isEmpty(resourceInfo)) {
            String[] strs = resourceInfo.split("-");
            int len = strs.length;
            if (len == 2) {
                resourcelevel = Integer.parseInt(strs[0]);
                resLevelVudi = "-" + strs[1];
            }
        }
        // Checked after the resource lookup; when likes are forbidden, neither the local animation
        // nor the broadcast happens.
        if (RoomManager.ins().isForbidLike) {
            return;
        }
        //本地播放
        if (RoomManager.ins().heartColor != null) {
            // The local heart uses RoomManager's color when one is set and null otherwise.
            de.greenrobot.event.EventBus.getDefault().post(new HeartLikeEvent(2, resourcelevel, RoomManager.ins().heartColor.getRgb(), resLevelVudi));
        } else {
            de.greenrobot.event.EventBus.getDefault().post(new HeartLikeEvent(2, resourcelevel, null, resLevelVudi));
        }
        //通知其他人接收
        RoomMessages.sendLike(RoomManager.ins().heartColor, firstHeartSent, resourcelevel);
        // Without a heart color, firstHeartSent stays true, so the next like is still sent as the
        // first one.
        if (RoomManager.ins().heartColor == null) {
            return;
        }
        if (firstHeartSent) {
            firstHeartSent = false;
        }

    }

    /**
     * Needs liveModel to be non-null, because it reads creator from it. RoomManager's creator is
     * set before the users presenter's pending tasks run, so those tasks see it.
     */
    protected void initRoomInfo() {
        RoomManager.ins().roominfoGetted = true;
        RoomManager.ins().currentLive = liveModel;
        creator = liveModel.creator;
        userListInfo.creator = creator;
        // Every room handled here takes the common room's chatter size.
        setRoomType(ChatterSizeUtils.getChatterSize(ChatterSizeUtils.RoomType.ROOM_TYPE_COMMON));
        RoomManager.ins().creator = creator;
        getRoomComponent(RoomUsersPresenter.class).runPendingTasks();
        bindLiveModel(liveModel);
        UserModel currentUser = ServiceLocator.getInstance().getService(UserInfoService.class)
                .getCurrentUser();
        getRoomComponent(CommercialPanel.class)
                .updateUsers(creator, currentUser);
        // The guard panel is updated only when the room has a creator.
        if (creator != null) {
            getRoomComponent(RoomGuardPanel.class).updateGuardData(creator);
        }
    }

    protected abstract void bindLiveModel(LiveModel model);

    /**
     * Prefers model.creator.location over model.city. It posts SwitchInfoEvent and sets the
     * same-city white names only when switch info is cached and the city is non-empty; otherwise
     * it just requests switch info, and a later call has to post the event.
     */
    protected void updateLocation(LiveModel model) {
        SwitchInfoModel switchInfoModel = SameCitySwitchManager.getInstance().getSwitchInfo();
        if (null == switchInfoModel) {
            SameCitySwitchManager.getInstance().requestSwitchInfo();
        } else {
            String creatorCity = "";
            if (null != model) {
                creatorCity = model.city;
                if (null != model.creator && !TextUtils.isEmpty(model.creator.location)) {
                    creatorCity = model.creator.location;
                }
            }

            if (!TextUtils.isEmpty(creatorCity)) {
                de.greenrobot.event.EventBus.getDefault().post(new SwitchInfoEvent(switchInfoModel, creatorCity));
                getRoomComponent(RoomUsersPresenter.class).setSameCityWhiteNames(switchInfoModel);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }



    private void checkUserState(UserModel user, boolean muted, boolean pinned) {
        if (user != null && getActivity() != null) {
            return;
        }
    }

    /**
     * Type 33 share messages update shareCount and are still shown. Type 15 is dropped when the
     * users list is ready, or when the creator is followed; && binds tighter than ||, so the
     * follow test applies only to that second branch. Every other message is posted as a
     * PublicMessageShowEvent.
     */
    protected void handlePublicMessage(PublicMessage message) {
        if (message == null)
            return;

        if (message.type == 33) {//接受被分享的message
            if (!StringUtils.isEmpty(message.msgFrom) && "share".equals(message.msgFrom)) {
                shareCount = message.mMsgFromShareCount;
            }
        }
        if (message.type == 15) {
            if (getRoomComponent(RoomUsersPresenter.class).isUsersReady() || liveModel != null &&
                    liveModel.creator != null &&
                    FollowDataManager.getInstance()
                            .isFollowing(liveModel.creator.id)) {
                return;
            }
        }
        de.greenrobot.event.EventBus.getDefault().post(new PublicMessageShowEvent(message));

    }

    public void onEventMainThread(UserItem item) {
        checkUserState(item.user, item.muted, item.pinned);
    }

    /**
     * Returns early when there is no users view or no privilege. A creator uid updates the users
     * presenter, the current user's uid updates chatView, and both happen when they are the same
     * uid.
     */
    public void onEventMainThread(UpdatePrivilegeInfo updatePrivilegeInfo) {
        if (getRoomComponent(RoomUsersPresenter.class).getUsersView() == null) return;
        int uid = updatePrivilegeInfo.getUid();
        PrivilegeModel privilegeModel = updatePrivilegeInfo.getPrivilege_info();
        if (privilegeModel == null) return;
        if (RoomManager.ins().creator != null && RoomManager.ins().creator.id == uid) {
            getRoomComponent(RoomUsersPresenter.class)
                    .setPrivilege(privilegeModel);
        }

        LoginService userManager = ServiceLocator.getInstance()
                .getService(LoginService.class);
        if (uid == userManager.getUid()) {
            chatView.setPrivilegeModel(privilegeModel);
        }
    }

    @Override
    public LiveModel getLiveModel() {
        return liveModel;
    }

    @Override
    public void onUserChanged(UserModel user) {

    }

    public void onUserHomeClick(int userId) {
        DMGT.gotoOtherUserHome(activity, userId);
    }

    /**
     * Records the user-card entry for tracking before opening the private chat dialog with that
     * user.
     */
    @Override
    public void onUserClick(UserModel user) {
        if (user == null)
            return;
        TrackMessEnter mess = new TrackMessEnter();
        mess.obj_uid = String.valueOf(user.id);
        mess.enter = "live_user_card";
        RoomTracker.track(mess);
        DMGT.gotoRoomPrivateChatDialog(activity, user, 1, false, "", "mess", "live");
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    /**
     * Created when the fragment is constructed, so it posts to that thread's looper; onResult uses
     * it for the 5-second auto close.
     */
    protected Handler handler = new Handler();

    @Override
    public Activity getActivity2() {
        return getActivity();
    }

    /**
     * The slot comes from liveModel, or 0 when there is none.
     */
    protected void connectRoom(String from, boolean isFirst) {
        IKLog.info("BaseKtvRoomFragment", "connectRoom--slot = " + getSlot());
        RoomMessages.notifyRoomJoin(getRoomId(), LocationManager.getInstance().getLastLocation().location, getSlot(), from, isFirst);
    }

    protected void onRoomInit() {
        RoomManager.ins().setInRoom();
    }

    /**
     * The cast throws ClassCastException if the host does not implement VideoManagerProvider.
     */
    public VideoManagerProvider getRoomActivity() {
        return (VideoManagerProvider) getActivity();
    }

    //暂停
    protected void pauseRoom() {
        // Blocks user info cards, sets chat mode 1 while a PK entity exists and 0 otherwise, and
        // slides the users panel out.
        getRoomComponent(RoomUsersPresenter.class).setCanShowUserInfo(false);
        chatView.setChatMode(pkEntity != null ? 1 : 0, pkEntity, false);
        slideOut();
        hidden = true;
    }

    //滑入动画
    protected void slideIn() {
        getRoomComponent(RoomUsersPresenter.class).startUsersAnimation(enterAnimation);
        getRoomComponent(RoomGuardPanel.class).runPendingTasks();
    }

    //滑出动画
    protected void slideOut() {
        getRoomComponent(RoomUsersPresenter.class).startUsersAnimation(exitAnimation);
        getRoomComponent(RoomGuardPanel.class).hide();
    }

    @Override
    public int getOperContainerId() {
        return R.id.oper_container;
    }

    //恢复
    protected void resumeRoom() {
        // Undoes pauseRoom: re-enables user cards, resets chat state and slides the panels back
        // in.
        getRoomComponent(RoomUsersPresenter.class).setCanShowUserInfo(true);
        chatView.resetChatState();
        slideIn();
        hidden = false;
    }

    protected void initAnimations() {
        // The slide distance is the users view height, plus the status bar height for an immersive
        // SocialRoomFragment: 300 + 60 gives 360, so enter runs from -360 to 0 and exit from 0 to
        // -360, each over 300 ms. fillAfter keeps the view where it ends.
        int height = getRoomComponent(RoomUsersPresenter.class).getUsersViewHeight();
        if (this instanceof SocialRoomFragment && RoomActivityHelper.isImmersive()) {
            height += StatusBarUtil.getStatusBarHeight(AppContext.getContext());
        }
        enterAnimation = new TranslateAnimation(0.0f, 0.0f, -height, 0.0f);
        enterAnimation.setDuration(300L);
        enterAnimation.setFillAfter(true);
        exitAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f, -height);
        exitAnimation.setDuration(300L);
        exitAnimation.setFillAfter(true);
    }

    /**
     * isRegistered guards the EventBus registration, so repeated calls do not register twice. Each
     * dispatcher code goes to one listener: 3016 to onRoomEnd, 3015 to the JSON error handler,
     * 3026 to finishRoom and 3014 to the kick countdown dialog.
     */
    protected void registerListeners() {
        if (!de.greenrobot.event.EventBus.getDefault().isRegistered(this)) {
            de.greenrobot.event.EventBus.getDefault().register(this);
        }
        MessageDispatcher.getInstance().register(3016, this.roomEndListener);
        MessageDispatcher.getInstance().register(3015, this.kickListener);
        MessageDispatcher.getInstance().register(3026, this.leaveListener);
        MessageDispatcher.getInstance().register(3014, this.dialogListener);
    }

    protected void unregisterListeners() {
        if (de.greenrobot.event.EventBus.getDefault()
                .isRegistered(this)) {
            de.greenrobot.event.EventBus.getDefault()
                    .unregister(this);
        }
        MessageDispatcher.getInstance()
                .unregister(3016, this.roomEndListener);
        // Resets the users list while the listeners are removed.
        getRoomComponent(RoomUsersPresenter.class).resetUsers();

        MessageDispatcher.getInstance()
                .unregister(3015, this.kickListener);
        MessageDispatcher.getInstance()
                .unregister(3026, this.leaveListener);
        MessageDispatcher.getInstance()
                .unregister(3014, this.dialogListener);
    }

    /**
     * Catch-all EventBus handler. A type-10 PublicMessage with content opens a one-button dialog;
     * the KeyValue key SECRET_FORCE_OUT opens the forced-out dialog and SESSION_EXPIRE logs out; a
     * TimedEvent opens the kick dialog; a RoomUserLevelUpdate opens the level dialog.
     */
    public void onEventMainThread(Object event) {
        if (event == null) {
            return;
        }
        if (event instanceof PublicMessage) {
            PublicMessage data = (PublicMessage) event;
            if (!TextUtils.isEmpty(data.content) && 10 == data.type) {
                DialogHelper.showOneButtonDialog(getActivity(), data.content,
                        dialog -> dismissDialog(dialog));
                // Enables the user info cache while the dialog shows; dismissDialog disables it
                // again.
                if (RoomManager.ins().isInRoom)
                    UserInfoDialogCache.getInstance().setEnabled(true);
            }
        }
        if (event instanceof KeyValue) {
            KeyValue keyValue = (KeyValue) event;
            if ("SECRET_FORCE_OUT".equals(keyValue.key)) {
                onResult(keyValue.value);
            } else if ("SESSION_EXPIRE".equals(keyValue.key)) {
                logoutUser(keyValue.value);
            }
        }

        if (event instanceof TimedEvent) {
            TimedEvent timedEvent = (TimedEvent) event;
            KickPersonDialog kickPersonDialog = new KickPersonDialog(activity, false);
            kickPersonDialog.setKickInfo(timedEvent.timestamp, timedEvent.tag);
            kickPersonDialog.setKickPersonListener(this);
            kickPersonDialog.show();
        }

        if (event instanceof RoomUserLevelUpdate) {
            UserLevelRemindDialog dialog = new UserLevelRemindDialog(activity);
            dialog.showLevelUpdate((RoomUserLevelUpdate) event);
        }
    }

    /**
     * Static so that it holds no fragment reference; it only turns the cache back off when the
     * user is in a room.
     */
    private static void dismissDialog(Dialog dialog) {
        dialog.cancel();
        if (RoomManager.ins().isInRoom)
            UserInfoDialogCache.getInstance().setEnabled(false);
    }

    @Override
    public void confirmLeaveRoom() {
        finishRoom();
    }

    // The room screen's members a party room answers plainly: it has no player, no ads and no
    // full-screen mode; leaving and exiting both finish the room.

    @Override
    public String getTitleText() {
        // Returns "" before the room loads; RoomFragmentCallback's default title supplier for the
        // gift wall also reads this.
        return liveModel == null ? "" : liveModel.name;
    }

    @Override
    public boolean isFullscreen() {
        return false;
    }

    @Override
    public boolean isAdPlaying() {
        return false;
    }

    @Override
    public void onExitRequested() {
        finishRoom();
    }

    @Override
    public void leaveRoom() {
        finishRoom();
    }

    /** The party room's chat list shows no message count. */
    @Override
    public void setChatterSize(int formatNumberByTextSize) {
    }

    @Override
    public void onShareResult(String message) {
        showMessage(message);
    }

    @Override
    public void resetGiftPanel() {
        getRoomComponent(GiftWallPanel.class).hideGiftWall();
    }

    @Override
    public void openByType(int type) {
        DMGT.openPageByType(activity, type);
    }

    /** Gifts play in the room's own gift layers, which follow the room's pause and resume. */
    @Override
    public void stopGiftAnimation() {
    }

    @Override
    public void startGiftAnimation() {
    }

    /**
     * Ignored when there is no model or the name is null; otherwise it renames the model and
     * republishes it to RoomManager.
     */
    public void setLiveName(String name) {
        if (null != liveModel && null != name) {
            liveModel.name = name;
            RoomManager.ins().currentLive = liveModel;
        }
    }

    @Override
    public void  shareToWeibo(String content) {

    }

    @Override
    public void  shareToWechat(String content) {

    }

    @Override
    public void  shareToWechatMoment(String content) {

    }

    @Override
    public void  shareToQq(String content) {

    }

    @Override
    public void  shareToQzone(String content) {

    }

    @Override
    public void  onPauseLive() {

    }

    public void  onLiveEnded() {

    }

    public void  onRecordStopped() {

    }

    public void  onLiveStarted() {

    }

    @Override
    public void onAdTask(LiveAdsListEntity.TasksBean taskInfo) {

    }

    @Override
    public void  hideAdsPanel() {

    }

    /**
     * The payload is turned into text with String.valueOf, so a null payload shows as "null".
     */
    private final MessageListener dialogListener = (what, arg1, arg2, payload) -> handleSecretMessage(what, arg1, arg2, payload);

    private void handleSecretMessage(int what, int arg1, int arg2, Object payload) {
        showKickCountdownDialog(String.valueOf(payload));
    }

    //判断是否主播
    @Override
    public boolean isCreator() {
        return false;
    }

    public boolean isFloatingShown() {
        return false;
    }

    /**
     * Shows a dialog that cannot be cancelled. The room finishes either on confirm or 5 seconds
     * later, when the handler closes the dialog.
     */
    private void onResult(String json) {
        InkeDialogOneButton dialog = InkeDialogOneButton.newInstance(getActivity());
        dialog.setContent(json);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnConfirmListener(dialog1 -> onDialogConfirmed(dialog1));
        dialog.show();
        if (RoomManager.ins().isInRoom)
            UserInfoDialogCache.getInstance().setEnabled(true);
        //5秒后自动关闭并退出房间
        handler.postDelayed(() -> dismissButtonDialog(dialog), 5000L);
    }

    private void onDialogConfirmed(Dialog dialog) {
        dialog.dismiss();
        finishRoom();
    }

    /**
     * Dismissal is wrapped because the dialog may already be gone; finishRoom runs whatever
     * happens.
     */
    private void dismissButtonDialog(InkeDialogOneButton dialog) {
        try {
            dialog.dismiss();
        } catch (Exception e) {
            IKLog.info("BaseKtvFragment", "Exception" + e.toString());
        }
        finishRoom();
    }

    private void logoutUser(String json) {
        LoginService loginManager = ServiceLocator.getInstance()
                .getService(LoginService.class);
        loginManager.logout();
    }

    public void onEventMainThread(ResumeEvent event) {
        finishRoom();
    }

    /**
     * Reads the live model's slot and falls back to 0, separately from the slot field.
     */
    protected int getSlot() {
        if (liveModel != null) {
            return liveModel.slot;
        }
        return 0;
    }

    /**
     * 记录activity 的 slot
     */
    protected void setSlotFrom(LiveModel model) {
        assert (model != null);
        slot = model.slot;
    }

    /**
     * Starts the button text at 5 seconds to match the 5000 ms timer. Back, confirm and timeout
     * each finish the room, and any dismissal cancels the timer through the dismiss listener.
     */
    private void showKickCountdownDialog(String json) {
        InkeDialogOneButton dialog = InkeDialogOneButton.newInstance(getActivity());
        dialog.setContent(json);
        dialog.hideTitle();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setRightBtnTextColor(getContext().getResources()
                .getColor(R.color.inke_color_4));
        dialog.setOnKeyListener((dialogInterface, i, keyEvent) -> onDialogKey(dialogInterface, i, keyEvent));
        dialog.setOnDismissListener(dialog1 -> cancelCountdown(dialog1));
        String countdownStr = String.format(AppContext.getString(R.string.kick_out_confirm), 5);
        dialog.setBtnText(countdownStr);
        dialog.setOnConfirmListener(dialog1 -> onKickConfirm(dialog1));
        try {
            dialog.show();
            // Cancels any earlier timer so that only one countdown drives finishRoom.
            if (countdownTimer != null) {
                countdownTimer.cancel();
            }
            countdownTimer = new KickCountdownTimer(5000L, 1000L, dialog, this);
            countdownTimer.start();
            // Enables the user info cache only after show succeeds, while the user is in a room.
            if (RoomManager.ins().isInRoom)
                UserInfoDialogCache.getInstance().setEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean onDialogKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        // Only the first back press (repeat count 0) leaves the room; other keys pass through.
        if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0) {
            dialogInterface.dismiss();
            finishRoom();
            return true;
        }
        return false;
    }

    private void cancelCountdown(DialogInterface dialog) {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    /**
     * dismiss triggers cancelCountdown through the dismiss listener, which usually clears the
     * timer before the check below runs.
     */
    private void onKickConfirm(Dialog dialog) {
        dialog.dismiss();
        finishRoom();
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    public abstract void onRoomEnd();

    private final MessageListener leaveListener = (what, arg1, arg2, payload) -> onLeaveBroadcast(what, arg1, arg2, payload);

    private void onLeaveBroadcast(int what, int arg1, int arg2, Object payload) {
        finishRoom();
    }

    private final MessageListener kickListener = (what, arg1, arg2, payload) -> onJsonBroadcast(what, arg1, arg2, payload);

    /**
     * Ignores payloads that are not a JSONObject.
     */
    private void onJsonBroadcast(int what, int arg1, int arg2, Object payload) {
        if (payload instanceof JSONObject) {
            handleRoomError((JSONObject) payload);
        }
    }

    private final MessageListener roomEndListener = (what, arg1, arg2, payload) -> onRoomEndBroadcast(what, arg1, arg2, payload);

    private void onRoomEndBroadcast(int what, int arg1, int arg2, Object payload) {
        onRoomEnd();
    }

    /**
     * Reads err and c from the "b" object. For {"b":{"err":801,"c":""}}, the default closed-room
     * text is shown with a countdown. Without "b", error stays 0 and nothing is shown; a missing
     * err gives -1.
     */
    protected void handleRoomError(JSONObject state) {
        if (state == null) return;
        JSONObject data = state.optJSONObject("b");
        int error = 0;
        String errormsg = null;
        if (data != null) {
            error = data.optInt("err", -1);
            errormsg = data.optString("c", "");
        }
        //801：房间已关闭
        if (error == 801) {
            String msgPrompt = TextUtils.isEmpty(errormsg) ? "房间已经关闭" : errormsg;
            showKickCountdownDialog(msgPrompt);
        }
    }

    /**
     * Static nested class, so it holds the dialog and fragment only through explicit fields.
     */
    private static class KickCountdownTimer extends CountDownTimer {
        private InkeDialogOneButton dialog;
        private BaseRoomFragment fragment;

        KickCountdownTimer(long millisInFuture, long countDownInterval, InkeDialogOneButton dialog, BaseRoomFragment fragment) {
            super(millisInFuture, countDownInterval);
            this.dialog = dialog;
            this.fragment = fragment;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division floors the remaining time: 3999 ms shows 3.
            int second = (int) (millisUntilFinished / 1000L);
            String countdownStr = String.format(AppContext.getString(R.string.kick_out_confirm), second);
            dialog.setBtnText(countdownStr);
        }

        @Override
        public void onFinish() {
            // The room finishes first; dismissing afterwards fires cancelCountdown, which clears
            // the fragment's timer field.
            fragment.finishRoom();
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Runs once the room's live model is bound, before the room connects: a room screen that admits
     * only some viewers checks them here. The base room admits every viewer.
     */
    protected void checkAccessAllowed() {
    }

    /**
     * The room's content area above the oper bar moved its bottom edge to offset px; the screen's
     * panels that follow it override this.
     */
    protected void onOffsetChanged(int offset) {
    }

    public boolean isKeyboardShown() {
        return keyboardShown;
    }

    /**
     * Returns without finishing when there is no host, model or creator. Otherwise it reports the
     * watch time in seconds, where a startTime 90,500 ms ago gives 90, and then finishes the room.
     */
    public void logRoomLeave() {
        if (getActivity() == null || liveModel == null || liveModel.creator == null) {
            return;
        }
        long duration = 0;
        if (startTime > 0) {
            duration = (System.currentTimeMillis() - startTime) / 1000;
        }
        LiveTrackLogger.reportViewQuit(liveModel.id, liveModel.creator.id, duration, RoomManager.ins().from, liveModel.token);
        finishRoom();
    }

    /**
     * 全局消息展示
     */
    @Override
    public void onMessage(PublicMessage message) {
        // Null messages are ignored before dispatch.
        if (message == null) return;
        handlePublicMessage(message);
    }

    @Override
    public View getContentView() {
        return getView();
    }


    /**
     * Subclass lookup of overlay components; the base asks it for the users presenter and the
     * commercial, guard and gift-wall panels.
     */
    public abstract <T extends RoomLifecycle> T getRoomComponent(Class<? extends T> clazz);
}
