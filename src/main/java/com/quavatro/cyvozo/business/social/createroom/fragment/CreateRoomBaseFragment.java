/*
 * Base fragment for a social live room that joins a room, wires the chat view and a fixed set of
 * overlay panels, and reacts to room messages with dialogs until the user leaves. enterRoom stores
 * the live model, reports the join and loads join privileges, and bindRoomView attaches the chat
 * view, the panels and a keyboard layout listener. onRoomShown registers EventBus and
 * MessageDispatcher listeners, and onRoomHidden removes them; onDestroy cancels the countdown
 * timers and calls onRoomHidden again. Leaving runs exitWithReason, then exitRoom (clear data,
 * report leave, reset admin, onPostExit); quitRoom also hides the keyboard and finishes the
 * activity.
 */
package com.quavatro.cyvozo.business.social.createroom.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.wellara.core.framework.ServiceLocator;
import com.wellara.share.result.ShareResult;
import com.wellara.share.result.ShareResultCenter;
import com.wellara.share.result.ShareResultObserver;
import com.cyvozo.gift.floating.adredpacket.entity.RedPacketInfo;
import com.cyvozo.gift.spine.event.SpineValueHolder;
import com.quavatro.cyvozo.base.ui.dimen.KeyboardUtils;
import com.quavatro.cyvozo.base.ui.dialog.DialogHelper;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogOneButton;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogTwoButton;
import com.quavatro.cyvozo.base.ui.statusbar.StatusBarUtil;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.business.game.live.event.TimedEvent;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.admin.model.AdminManager;
import com.quavatro.cyvozo.business.room.adsvideo.entity.CloseAndOpenEntity;
import com.quavatro.cyvozo.business.room.adsvideo.entity.CloseAndOpenWrapper;
import com.quavatro.cyvozo.business.room.adsvideo.entity.LiveAdsListEntity;
import com.quavatro.cyvozo.business.room.adsvideo.ui.dialog.LiveAdsDialog;
import com.quavatro.cyvozo.business.room.entity.JoinRoomPrivilegeModel;
import com.quavatro.cyvozo.business.room.entity.PublicMessage;
import com.quavatro.cyvozo.business.room.entity.RoomUserLevelUpdate;
import com.quavatro.cyvozo.business.room.entity.live.LiveResultModel;
import com.quavatro.cyvozo.business.room.events.RoomMessages;
import com.quavatro.cyvozo.business.room.liveinfo.LiveInfoTask;
import com.quavatro.cyvozo.business.room.model.live.manager.LiveNetManager;
import com.quavatro.cyvozo.business.room.model.manager.PublicMessageManager;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.model.manager.SameCitySwitchManager;
import com.quavatro.cyvozo.business.room.redpocket.model.RedPacketQueue;
import com.quavatro.cyvozo.business.room.share.RoomShareHelper;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.business.room.ui.activity.RoomBaseActivity;
import com.quavatro.cyvozo.business.room.ui.callback.ModelCallback;
import com.quavatro.cyvozo.business.room.ui.dialog.KickPersonDialog;
import com.quavatro.cyvozo.business.room.ui.event.ResumeEvent;
import com.quavatro.cyvozo.business.room.ui.fragment.RoomFragmentView;
import com.quavatro.cyvozo.business.room.ui.helper.RoomActivityHelper;
import com.quavatro.cyvozo.business.room.userinfo.dialog.UserInfoDialogCache;
import com.quavatro.cyvozo.business.social.createroom.fragment.panel.CreatorRoomPanel;
import com.quavatro.cyvozo.business.social.createroom.fragment.panel.LinkHostPanel;
import com.quavatro.cyvozo.business.social.createroom.fragment.panel.LiveTimePanel;
import com.quavatro.cyvozo.business.social.createroom.fragment.view.SocialRoomChatView;
import com.quavatro.cyvozo.business.social.room.fragment.KeyboardWatcher;
import com.quavatro.cyvozo.business.social.room.overlay.CommercialPanel;
import com.quavatro.cyvozo.business.social.room.overlay.LifecycleDispatcher;
import com.quavatro.cyvozo.business.social.room.overlay.RoomGuardPanel;
import com.quavatro.cyvozo.business.social.room.overlay.RoomLifecycle;
import com.quavatro.cyvozo.business.social.room.overlay.RoomNoticePanel;
import com.quavatro.cyvozo.business.social.room.overlay.RoomPendantPanel;
import com.quavatro.cyvozo.business.social.room.overlay.RoomSpinePanel;
import com.quavatro.cyvozo.business.social.room.overlay.RoomUsersPresenter;
import com.quavatro.cyvozo.business.user.follow.model.FollowDataManager;
import com.quavatro.cyvozo.business.user.privilege.model.entity.UpdatePrivilegeInfo;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.PrivilegeModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.util.LevelUtils;
import com.quavatro.cyvozo.increase.level.view.UserLevelRemindDialog;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.location.LocationManager;
import com.quavatro.cyvozo.mechanism.chatter.event.PublicMessageShowEvent;
import com.quavatro.cyvozo.mechanism.chatter.event.SwitchInfoEvent;
import com.quavatro.cyvozo.mechanism.chatter.util.ChatterSizeUtils;
import com.quavatro.cyvozo.mechanism.log.LiveTrackLogger;
import com.quavatro.cyvozo.mechanism.model.KeyValue;
import com.quavatro.cyvozo.mechanism.model.LabelHolder;
import com.quavatro.cyvozo.mechanism.model.MessageDispatcher;
import com.quavatro.cyvozo.mechanism.model.MessageListener;
import com.quavatro.cyvozo.mechanism.model.NoticeItem;
import com.quavatro.cyvozo.mechanism.network.Network;
import com.quavatro.cyvozo.mechanism.switchinfo.entity.SwitchInfoModel;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLivePopView;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.sharecomponent.api.ShareFacade;
import com.quavatro.cyvozo.sharecomponent.api.ShareType;
import com.quavatro.cyvozo.business.share.ShareResultHandler;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import com.quavatro.cyvozo.webkit.param.WebKitDialogParam;
import com.quavatro.cyvozo.webkit.ui.InKeWebDialog;

import de.greenrobot.event.EventBus;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

/**
 * Subclasses must implement prepareRoom, which runs when the prepare message listener fires, and
 * may override the empty hooks (onPostExit, onNoNetwork, onAdsFinish, exitWithReason and others)
 * to add behaviour.
 */
public abstract class CreateRoomBaseFragment extends CreateRoomBaseFragment2
        implements PublicMessageManager.DispatchListener2, KickPersonDialog.KickPersonListener {
    /**
     * Five seconds, used both as the delay before a force-out dialog closes itself and exits, and
     * as the length of the kick-out countdown.
     */
    private static final long CHAT_KICK_OUT_TIME = 5000;
    /**
     * Set in enterRoom; reportAndExit turns the elapsed milliseconds into whole seconds, and
     * reports 0 while this is still 0.
     */
    protected long joinTime; // 进入直播时间

    /**
     * Built by prepareKeyboardAnimations from the users view height; restoreLayout plays slideUp
     * and moveLayoutDown plays slideDown, so both stay null until the layout listener first sees a
     * closed keyboard.
     */
    protected Animation slideUpAnimation = null;
    protected Animation slideDownAnimation = null;
    protected Animation keyboardAnimation = null;
    /**
     * True between showChatView and hideChatView; leaving is only read back through isLeavingRoom
     * here.
     */
    public boolean chatVisible = false;
    public boolean leaving = false;
    /**
     * Created lazily by requestRoomInfo and reused for later requests.
     */
    private LiveInfoTask roomInfoRequest = null;

    /**
     * Shown behind the open chat input; a tap on it hides the keyboard, and the layout listener
     * then closes the chat.
     */
    private View maskView;

    /**
     * Every overlay panel shares the room lifecycle through this dispatcher; bindRoomView calls
     * onViewReady on it, and getChatHandler finds a panel by class. KeyboardWatcher receives
     * setChatEnabled as its callback.
     */
    public final LifecycleDispatcher chatHandlers = new LifecycleDispatcher(Arrays.asList(
            new RoomUsersPresenter(this),
            new RoomGuardPanel(this),
            new LiveTimePanel(this),
            new CreatorRoomPanel(this),
            new RoomPendantPanel(this),
            new LinkHostPanel(this),
            new RoomSpinePanel(this),
            new CommercialPanel(this),
            new RoomNoticePanel(this),
            new KeyboardWatcher(this, this::setChatEnabled)
    ));

    /**
     * Returns the panel of the requested class, typed to the caller's target so call sites need no
     * cast; every class looked up in this file is one of the panels listed above.
     */
    public <T extends RoomLifecycle> T getChatHandler(Class<? extends T> cls) {
        return chatHandlers.findPanel(cls);
    }

    /**
     * Taken from the host context in onAttach and cleared in onDetach.
     */
    public RoomFragmentView.RecordListener recordStateListener;
    /**
     * Passed to LiveInfoTask by requestRoomInfo; the result's live model replaces the current one
     * through setLiveInfo.
     */
    private ModelCallback<LiveResultModel> liveResultCallback = model -> updateLiveResult(model);
    public abstract void prepareRoom();

    /**
     * When this returns false, reportAndExit returns without reporting or quitting; the base class
     * always answers true.
     */
    protected boolean isRoomActive() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The activity is cast to CyvoZoBaseActivity, so the fragment must be hosted by that type.
        this.activity = (CyvoZoBaseActivity) getActivity();
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // With a null model the city name stays empty, so this call only asks for switch info when
        // none is cached yet, and otherwise returns without posting anything.
        updateSameCityInfo((LiveModel) null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Order matters: the live model is stored before reportRoomEnter, which reads
     * this.liveModel.live_type and the slot, and before updateSameCityInfo, which reads the city.
     */
    @Override
    protected void enterRoom(LiveModel liveModel, String from) {
        super.enterRoom(liveModel, from);

        this.joinTime = System.currentTimeMillis();

        // Admin state from any earlier room is cleared before the new room starts.
        AdminManager.getInstance().setAdmin(false);
        AdminManager.getInstance().setPending(false);

        updateLiveModel(liveModel);
        reportRoomEnter(from, TextUtils.equals(this.liveModel.live_type, "public"));

        // PublicMessageManager delivers chat messages to onMessage, which passes them to
        // dispatchToChatter.
        PublicMessageManager.getInstance().setListener(this);
        getChatHandler(RoomUsersPresenter.class).registerUserListListener();
        RoomManager.ins().roomActivity = this.activity;

        updateSameCityInfo(liveModel);

        loadJoinPrivileges("join_room", liveModel);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Shows only the direct child whose id is finish_container and hides the others; unlike
     * showOnlyChild, it leaves the root's own visibility as it was.
     */
    protected void showOnlyFinishContainer(ViewGroup root) {
        int count = root.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = root.getChildAt(i);
            if (view.getId() == R.id.finish_container) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Makes the root visible and shows only the direct child with the given id; when no child has
     * that id, all children end up hidden.
     */
    protected void showOnlyChild(ViewGroup root, int id) {
        root.setVisibility(View.VISIBLE);
        int count = root.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = root.getChildAt(i);
            if (view.getId() == id) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

    protected void reportRoomEnter(String from, boolean isPublicLive) {
        // The join report carries the room id, the last known location, the slot (0 without a live
        // model) and the entry source.
        RoomMessages.notifyRoomJoin(getRoomId(), LocationManager.getInstance().getLastLocation().location,
                getRoomSlot(), from, isPublicLive);
    }

    /**
     * Hook for subclasses; the default stores the model through setLiveInfo.
     */
    protected void updateLiveModel(LiveModel live) {
        this.setLiveInfo(live);
    }

    private void updateLiveResult(LiveResultModel result) {
        this.setLiveInfo(result.live);
    }

    /**
     * Needs liveModel to be set already, since the chat view takes its room id. Panels get
     * onViewReady before the users presenter is bound to the chat view, and the layout listener is
     * attached to roomView so opening or closing the keyboard can toggle the chat.
     */
    @Override
    protected void bindRoomView() {
        super.bindRoomView();
        chatView = (SocialRoomChatView) rootView.findViewById(R.id.chat_container);
        chatView.setRoomDialog(this);
        chatView.setRoomId(liveModel.id);

        chatHandlers.onViewReady(rootView);

        getChatHandler(RoomUsersPresenter.class).bindUsersWithSocialChat(roomUsers, chatView);
        RoomManager.ins().privateChatListener = chatView;

        if (liveModel != null) {
            RoomManager.ins().roomId = liveModel.id;
        }

        roomView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        maskView = rootView.findViewById(R.id.mask_view);
        maskView.setOnClickListener(this);
    }

    /**
     * Blocks user-info popups while chatting, slides the users strip and guard panel out of the
     * way, and shows the mask that closes the keyboard on tap.
     */
    protected void showChatView() {
        getChatHandler(RoomUsersPresenter.class).setCanShowUserInfo(false);

        chatView.setVisibility(View.VISIBLE);

        moveLayoutDown();
        chatVisible = true;
        if (maskView != null) {
            maskView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Skipped for multi-live rooms with the new UI. Otherwise the users strip slides back, the
     * guard panel runs the tasks it held while hidden, and then it is shown again.
     */
    protected void restoreLayout() {
        if (!liveModel.isMultiWithNewUi()) {
            getChatHandler(RoomUsersPresenter.class).startUsersAnimation(slideUpAnimation);
            getChatHandler(RoomGuardPanel.class).runPendingTasks();
            getChatHandler(RoomGuardPanel.class).setGuardVisibility(View.VISIBLE);
        }
    }

    /**
     * Mirror of restoreLayout: also skipped for multi-live new-UI rooms; otherwise the users strip
     * slides up and the guard panel is hidden.
     */
    protected void moveLayoutDown() {
        if (!liveModel.isMultiWithNewUi()) {
            getChatHandler(RoomUsersPresenter.class).startUsersAnimation(slideDownAnimation);
            getChatHandler(RoomGuardPanel.class).hide();
            getChatHandler(RoomGuardPanel.class).setGuardVisibility(View.GONE);
        }
    }


    @Override
    public int getOperContainerId() {
        return R.id.oper_container;
    }

    /**
     * Called by the layout listener when the keyboard closes; it re-enables user-info popups,
     * refreshes the input hint, restores the layout and hides the mask.
     */
    protected void hideChatView() {
        getChatHandler(RoomUsersPresenter.class).setCanShowUserInfo(true);

        chatView.setVisibility(View.GONE);
        chatView.updateHint();
        restoreLayout();
        chatVisible = false;
        if (maskView != null) {
            maskView.setVisibility(View.GONE);
        }
    }

    /**
     * The slide distance is the users view height, plus the status bar height in immersive mode.
     * For example, a 120 px users view and a 60 px status bar give 180: slideDown moves 0 to -180
     * px in 300 ms and stays there because of fillAfter, and slideUp moves -180 back to 0.
     */
    protected void prepareKeyboardAnimations() {
        int distance = getChatHandler(RoomUsersPresenter.class).getUsersViewHeight();
        if (RoomActivityHelper.isImmersive()) {
            distance += StatusBarUtil.getStatusBarHeight(AppContext.getContext());
        }
        slideUpAnimation = new TranslateAnimation(0, 0, -distance, 0);
        slideUpAnimation.setDuration(300);
        slideUpAnimation.setFillAfter(true);

        slideDownAnimation = new TranslateAnimation(0, 0, 0, -distance);
        slideDownAnimation.setDuration(300);
        slideDownAnimation.setFillAfter(true);
    }

    /**
     * Treats the keyboard as open when the root height minus the visible frame bottom is more than
     * 200 px. For example, a root of 2000 and a bottom of 1200 give 800, so it is open; a bottom
     * of 1950 gives 50, so it is closed. keyboardOpen makes the chat close only once per
     * open-to-closed change, not on every layout pass.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        private boolean keyboardOpen = false;

        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            roomView.getWindowVisibleDisplayFrame(r);
            int screenHeight = roomView.getRootView().getHeight();
            int keyboardheight = screenHeight - r.bottom;
            if (keyboardheight > 200) {
                keyboardOpen = true;
            } else {
                if (keyboardAnimation == null) {
                    prepareKeyboardAnimations();
                }
                if (keyboardOpen) {
                    hideChatView();
                    chatView.resetAtState();
                    keyboardOpen = false;
                }
            }

        }
    };

    /**
     * The isRegistered check keeps a second call from registering the fragment twice with
     * EventBus. The five message listeners registered here are the same final instances that
     * onRoomHidden removes.
     */
    @Override
    protected void onRoomShown() {
        super.onRoomShown();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        MessageDispatcher.getInstance().register(3016, prepareMessageListener);
        MessageDispatcher.getInstance().register(3015, jsonMessageListener);
        MessageDispatcher.getInstance().register(3026, closeMessageListener);
        MessageDispatcher.getInstance().register(2050, reloadListener);
        MessageDispatcher.getInstance().register(3014, kickMessageListener);
    }

    /**
     * Must remove exactly the listeners onRoomShown added; onDestroy also calls this, and the
     * isRegistered check makes the second EventBus unregister harmless.
     */
    @Override
    protected void onRoomHidden() {
        super.onRoomHidden();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        MessageDispatcher.getInstance().unregister(3016, prepareMessageListener);
        getChatHandler(RoomUsersPresenter.class).resetUsers();
        MessageDispatcher.getInstance().unregister(3015, jsonMessageListener);
        MessageDispatcher.getInstance().unregister(3026, closeMessageListener);
        MessageDispatcher.getInstance().unregister(2050, reloadListener);
        MessageDispatcher.getInstance().unregister(3014, kickMessageListener);
    }

    /**
     * Posted with a random delay by the red packet handler; the dismiss listener may have cleared
     * webDialog by the time this runs, hence the null check.
     */
    Runnable showWebDialogTask = new Runnable() {
        @Override
        public void run() {
            if (webDialog != null) {
                webDialog.show();
            }
        }
    };
    private InKeWebDialog webDialog;

    /**
     * The Object parameter means EventBus also hands every other posted event to this method, so
     * it checks the runtime type of each one.
     */
    public void onEventMainThread(Object event) {
        if (event == null) {
            return;
        }

        if (event instanceof PublicMessage) {
            PublicMessage message = (PublicMessage) event;
            // Only type 10 messages with content open a dialog. Any previous countdown is stopped
            // and its onFinish is called by hand, which dismisses the older dialog, before a new
            // timer starts. For example, time 5 gives a 5000 ms timer that relabels the button
            // every second and closes the dialog at the end.
            if (!TextUtils.isEmpty(message.content) && 10 == message.type) {
                int time = message.time;
                InkeDialogOneButton messageDialog = DialogHelper.showOneButtonDialog(this.getActivity(),
                        message.content, dialog -> this.dismissMessageDialog(dialog));
                if (RoomManager.ins().isInRoom) {
                    UserInfoDialogCache.getInstance().setEnabled(true);
                }
                messageDialog.setOnDismissListener(di -> onMessageDialogDismissed(di));
                if (this.messageTimer != null) {
                    this.messageTimer.cancel();
                    this.messageTimer.onFinish();
                    this.messageTimer = null;
                }

                if (time > 0) {
                    this.messageTimer = new ConfirmCountDownTimer(time * 1000, 1000L, messageDialog);
                    this.messageTimer.start();
                }
            }
        }

        // A force-out shows a blocking dialog, and an expired session logs the user out.
        if (event instanceof KeyValue) {
            KeyValue keyValue = (KeyValue) event;
            if ("SECRET_FORCE_OUT".equals(keyValue.key)) {
                this.showForceOutDialog(keyValue.value);
            } else if ("SESSION_EXPIRE".equals(keyValue.key)) {
                this.logoutOnSessionExpire(keyValue.value);
            }
        }

        // The fragment itself is the kick listener, so the KickPersonDialog reports back to it.
        if (event instanceof TimedEvent) {
            TimedEvent e = (TimedEvent) event;
            KickPersonDialog dialog = new KickPersonDialog(this.activity, false);
            dialog.setKickInfo(e.timestamp, e.tag);
            dialog.setKickPersonListener(this);
            dialog.show();
        }

        if (event instanceof RoomUserLevelUpdate) {
            UserLevelRemindDialog remindDialog = new UserLevelRemindDialog(activity);
            remindDialog.showLevelUpdate((RoomUserLevelUpdate) event);
        }
    }

    /**
     * Confirm handler of the message dialog: it undoes the UserInfoDialogCache enabling made when
     * the dialog appeared (only while in a room) and stops the countdown.
     */
    private void dismissMessageDialog(Dialog inkeDialog) {
        inkeDialog.cancel();
        if (RoomManager.ins().isInRoom) {
            UserInfoDialogCache.getInstance().setEnabled(false);
        }
        if (this.messageTimer != null) {
            this.messageTimer.cancel();
            this.messageTimer = null;
        }

    }

    private void onMessageDialogDismissed(DialogInterface dialog) {
        if (this.messageTimer != null) {
            this.messageTimer.cancel();
            this.messageTimer = null;
        }

    }

    /**
     * Clearing the field lets the next red packet open a new web dialog.
     */
    private void onWebDialogDismissed(DialogInterface dialog) {
        this.webDialog = null;
    }

    /**
     * Tracks the red packet popup only when RoomManager holds a current live with a creator; the
     * packet's desc is sent as the id.
     */
    private static void trackRedPacketShown(final RedPacketInfo p_info, final DialogInterface di) {
        RoomManager rmx = RoomManager.ins();
        if (rmx.currentLive != null && rmx.currentLive.creator != null) {
            TrackLivePopView tp = new TrackLivePopView();
            tp.live_id = rmx.currentLive.id;
            tp.live_uid = String.valueOf(rmx.currentLive.creator.id);
            tp.id = p_info.desc;
            RoomTracker.track(tp);
        }
    }

    /**
     * Gift and notice events go straight to the notice panel.
     */
    public void onEventMainThread(SpineValueHolder event) {
        chatHandlers.findPanel(RoomNoticePanel.class).addGiftEvent(event);
    }

    public void onEventMainThread(final NoticeItem noticeItem) {
        chatHandlers.findPanel(RoomNoticePanel.class).addNotice(noticeItem);
    }

    /**
     * The label replaces the live name; setLiveName ignores it when there is no live model.
     */
    public void onEventMainThread(LabelHolder result) {
        if (result == null) {
            return;
        }

        setLiveName(result.label);
    }

    /**
     * 关闭之后要展示广告页
     */
    public void onEventMainThread(CloseAndOpenWrapper result) {
        // The room creator never gets the ad flow. Status 1 copies the payload into an ads task,
        // calls onAdsFinish, then opens the ads dialog; any other status only calls onAdsFinish.
        if (result == null || isCurrentUserCreator()) {
            return;
        }

        CloseAndOpenEntity entity = result.closeAndOpenEntity;
        if (entity == null) {
            return;
        }

        if (entity.getStatus() == 1) {
            LiveAdsListEntity.TasksBean task = new LiveAdsListEntity.TasksBean();
            CloseAndOpenEntity.DataBean data = entity.getData();
            task.setTask_id(data.getTask_id());
            task.setVideo_time(data.getVideo_time());
            task.setSkip_url(data.getSkip_url());
            task.setTask_title(data.getTask_title());
            task.setVideo_url(data.getVideo_url());
            onAdsFinish();
            new LiveAdsDialog(getActivity(), R.style.center_dialog)
                    .showByTag("TAG_COUNT_DWON", task);
        } else {
            onAdsFinish();
        }

    }

    /**
     * The packet's image field carries a level string; the popup is skipped when the user's level
     * already reaches it. Only one web dialog exists at a time. count 0 shows it at once;
     * otherwise it appears after a random delay from 0 to count-1 ms, so count 3000 gives 0 to
     * 2999 ms.
     */
    public void onEventMainThread(RedPacketInfo redPacket) {
        if (redPacket == null) {
            return;
        }

        // 当前用户页面等级大于红包等级
        if (this.onHostStreamChanged(redPacket.image)) {
            return;
        }

        if (this.webDialog == null || !this.webDialog.isShowing()) {
            WebKitDialogParam params = new WebKitDialogParam(redPacket.desc);
            params.setCanceledOnTouchOutside(true);
            params.setFullScreen(true);
            params.setGravity(Gravity.CENTER);
            params.setTitleCloseShow(false);
            this.webDialog = new InKeWebDialog(this.activity, params);
            this.webDialog.setOnDismissListener(di -> onWebDialogDismissed(di));
            this.webDialog.setOnShowListener(di -> trackRedPacketShown(redPacket, di));
            if (redPacket.count == 0) {
                this.webDialog.show();
            } else {
                Random rand = new Random();
                int next = rand.nextInt(redPacket.count);
                handler.postDelayed(showWebDialogTask, next);
            }

        }

    }

    /**
     * Returns true when the current level is at or above the parsed level. For example, current 20
     * and level "15" give true, so the packet is skipped. An empty level, or any exception while
     * parsing, gives false, so the popup still shows.
     */
    private boolean onHostStreamChanged(String level) {
        try {
            if (TextUtils.isEmpty(level)) {
                return false;
            }

            int currentLevel = LevelUtils.getCurrentLevel();
            int levelServer = LevelUtils.parseLevel(level);
            return currentLevel >= levelServer;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Compares ids of the room creator held in userModel and the logged-in user; false when either
     * is missing.
     */
    public boolean isCurrentUserCreator() {
        UserInfoService uis = ServiceLocator.getInstance().getService(UserInfoService.class);
        UserModel current = uis.getCurrentUser();
        return this.userModel != null && current != null && this.userModel.id == current.id;
    }

    /**
     * Only renames when both values exist, and republishes the model to RoomManager.currentLive.
     */
    public void setLiveName(String name) {
        if (liveModel != null && name != null) {
            liveModel.name = name;
            RoomManager.ins().currentLive = liveModel;
        }
    }

    protected int getRoomSlot() {
        return liveModel != null ? liveModel.slot : 0;
    }

    /**
     * Hiding the keyboard is enough, because the layout listener then hides the chat and the mask.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.mask_view) {
            KeyboardUtils.hideKeyboardFromWindow(activity, roomView.getWindowToken());
        }
    }

    public boolean isLeavingRoom() {
        return this.leaving;
    }

    /**
     * The prompt text depends on whether the host is a RoomBaseActivity; confirming runs quitRoom,
     * and cancelling only closes the dialog.
     */
    @Deprecated
    protected void showQuitDialog() {
        if (this.getActivity() == null) {
            return;
        }
        String msg = AppContext.getString(R.string.room_live_tip_quit);
        if (this.getActivity() instanceof RoomBaseActivity) {
            msg = AppContext.getString(R.string.room_live_tip_leave);
        }

        InkeDialogTwoButton twoButton = InkeDialogTwoButton.newInstance(this.activity);
        twoButton.hideTitle();
        twoButton.setContent(msg);
        twoButton.setOnBtnClickListener(new InkeDialogTwoButton.ClickListener() {
            @Override
            public void onConfirm(InkeDialogTwoButton dialog) {
                dialog.dismiss();
                CreateRoomBaseFragment.this.quitRoom();
            }

            @Override
            public void onCancel(InkeDialogTwoButton dialog) {
                dialog.dismiss();
            }
        });
        if (this.getActivity() != null) {
            twoButton.show();
        }
    }

    /**
     * Reports the watch time in whole seconds before quitting. For example, joining 90,500 ms
     * earlier reports 90. It returns early with no activity, an inactive room, or no live model or
     * creator.
     */
    @Deprecated
    public void reportAndExit() {
        if (this.getActivity() == null) {
            return;
        }
        if (!this.isRoomActive()) {
            return;
        }
        if (liveModel == null || liveModel.creator == null) {
            return;
        }

        if (this.joinTime > 0) {
            LiveTrackLogger.reportViewQuit(
                    liveModel.id,
                    liveModel.creator.id,
                    (System.currentTimeMillis() - this.joinTime) / 1000,
                    RoomManager.ins().from,
                    liveModel.token
            );
        } else {
            LiveTrackLogger.reportViewQuit(
                    liveModel.id,
                    liveModel.creator.id,
                    0,
                    RoomManager.ins().from,
                    liveModel.token
            );
        }

        quitRoom();
    }

    /**
     * Callback from PublicMessageManager, which enterRoom registers.
     */
    @Override
    public void onMessage(PublicMessage message) {
        if (message == null) {
            return;
        }
        this.dispatchToChatter(message);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * The host must implement RecordListener; any other host makes attaching throw a
     * RuntimeException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof RoomFragmentView.RecordListener)) {
            throw new RuntimeException(context.toString() + " must implement OnRecordStateChangeListener");
        }
        this.recordStateListener = (RoomFragmentView.RecordListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.recordStateListener = null;
    }

    /**
     * Reason 9 marks a confirmed leave.
     */
    @Override
    public void confirmLeaveRoom() {
        this.exitWithReason(9);
    }

    /**
     * When this returns true, showForceOutDialog calls onForceOutSkipped instead of showing the
     * dialog; both default to not skipping and doing nothing.
     */
    protected boolean shouldSkipForceOut() {
        return false;
    }

    protected void onForceOutSkipped() {}

    /**
     * Each share result is handled first and then reported with the current live model.
     */
    private void onShareResult(ShareResult result) {
        ShareResultHandler.handleShareResult(result);
        RoomShareHelper.reportShareResult(liveModel, result);
    }

    /**
     * The share observer is only registered between onStart and onStop; the same stored instance
     * is used for both calls.
     */
    @Override
    public void onStart() {
        super.onStart();
        ShareResultCenter.register(shareCallback);
    }

    @Override
    public void onStop() {
        super.onStop();
        ShareResultCenter.unregister(shareCallback);
    }

    /**
     * Without cached switch info, it only requests it and posts nothing, so the event depends on a
     * later call. With switch info, the creator's location wins over the live's city (city "A" and
     * location "B" give "B"); an empty result posts nothing.
     */
    protected void updateSameCityInfo(LiveModel liveModel) {
        SwitchInfoModel si = SameCitySwitchManager.getInstance().getSwitchInfo();
        if (si == null) {
            SameCitySwitchManager.getInstance().requestSwitchInfo();
        } else {
            String cityName = "";
            if (liveModel != null) {
                cityName = liveModel.city;
                if (liveModel.creator != null && !TextUtils.isEmpty(liveModel.creator.location)) {
                    cityName = liveModel.creator.location;
                }
            }
            if (TextUtils.isEmpty(cityName)) {
                return;
            }
            EventBus.getDefault().post(new SwitchInfoEvent(si, cityName));
            getChatHandler(RoomUsersPresenter.class).setSameCityWhiteNames(si);
        }
    }

    /**
     * The filter lets through only successful responses whose data list is non-empty. For each
     * entry, the shared privilege field is set, the users presenter gets it when the uid matches
     * the creator, and the chat view gets it when the uid matches the logged-in user. The first
     * argument is passed to the request unchanged.
     */
    private void loadJoinPrivileges(String result, LiveModel liveModel) {

        if (liveModel == null || liveModel.creator == null) {
            return;
        }

        LiveNetManager.joinRoomPrivilege(
                result,
                liveModel)
                .filter(new rx.functions.Func1<HttpResponse2<JoinRoomPrivilegeModel>, Boolean>() {
                    @Override
                    public Boolean call(HttpResponse2<JoinRoomPrivilegeModel> response) {
                        return (response != null
                                && response.isSuccess()
                                && response.getResultEntity() != null
                                && response.getResultEntity().getData() != null
                                && !response.getResultEntity().getData().isEmpty());
                    }
                }).subscribe(new rx.Subscriber<HttpResponse2<JoinRoomPrivilegeModel>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(HttpResponse2<JoinRoomPrivilegeModel> response) {
                List<JoinRoomPrivilegeModel.DataBean> models = response.getResultEntity().getData();
                for (int i = 0; i < models.size(); i++) {
                    JoinRoomPrivilegeModel.DataBean dataBean = models.get(i);
                    if (dataBean != null) {
                        int uid = dataBean.getUid();

                        privilege = dataBean.getPrivilege_info();

                        if (RoomManager.ins().creator != null
                                && RoomManager.ins().creator.id == uid) {
                            getChatHandler(RoomUsersPresenter.class).setPrivilege(privilege);
                            getChatHandler(RoomUsersPresenter.class).setCreatorVipIcon(privilege);
                        }

                        if (uid == ServiceLocator.getInstance().getService(LoginService.class).getUid()) {
                            if (chatView != null) {
                                chatView.setPrivilegeModel(privilege);
                            }

                        }

                    }
                }
            }
        });

    }

    /**
     * Same routing as the join privileges, without the creator VIP icon; updates with no privilege
     * data are ignored.
     */
    public void onEventMainThread(UpdatePrivilegeInfo updatePrivilegeInfo) {
        if (updatePrivilegeInfo == null) {
            return;
        }

        int uid = updatePrivilegeInfo.getUid();
        PrivilegeModel privilegeModel = updatePrivilegeInfo.getPrivilege_info();

        if (privilegeModel == null) {
            return;
        }

        if (RoomManager.ins().creator != null
                && RoomManager.ins().creator.id == uid) {
            getChatHandler(RoomUsersPresenter.class).setPrivilege(privilegeModel);
        }

        if (uid == ServiceLocator.getInstance().getService(LoginService.class).getUid()) {
            chatView.setPrivilegeModel(privilegeModel);
        }

    }

    /**
     * A type 33 message from "share" updates pageIndex with its share count. A type 15 message is
     * dropped once the users list is ready, or when the viewer already follows the creator.
     * Everything else is posted as a PublicMessageShowEvent.
     */
    protected void dispatchToChatter(PublicMessage message) {
        if (message == null) {
            return;
        }

        if (message.type == 33 &&
                !StringUtils.isEmpty(message.msgFrom) && "share".equals(message.msgFrom)) {
            this.pageIndex = message.mMsgFromShareCount;
        }

        if (message.type == 15) {

            if (getChatHandler(RoomUsersPresenter.class).isUsersReady()) {
                return;
            }

            if (liveModel != null && liveModel.creator != null && FollowDataManager.getInstance().isFollowing(liveModel.creator.id)) {
                return;
            }
        }

        EventBus.getDefault().post(new PublicMessageShowEvent(message));
    }

    /**
     * Publishes the model and its creator to RoomManager. It sets the live name from the room type
     * derived from the multi-live flags, which overwrites liveModel.name. roominfoGetted becomes
     * true, and that stops requestRoomInfo from sending more requests.
     */
    protected void setLiveInfo(LiveModel model) {
        liveModel = model;
        RoomManager.ins().currentLive = liveModel;

        if (liveModel != null) {
            userModel = liveModel.creator;
            RoomManager.ins().creator = userModel;
        }

        ChatterSizeUtils.RoomType roomType = ChatterSizeUtils.RoomType.getType(false, model.isMultiLive(), model.isMultiWithNewUi());
        String liveName = ChatterSizeUtils.getRoomTypeName(roomType);
        setLiveName(liveName);

        RoomManager.ins().roominfoGetted = true;
        roomUsers.creator = userModel;
        // Runs after the creator is set on roomUsers, so the presenter's held tasks see the
        // creator.
        getChatHandler(RoomUsersPresenter.class).runPendingTasks();


        // A non-empty extraText replaces the live image, but only when the image was already
        // non-empty.
        if (!TextUtils.isEmpty(extraText) && !TextUtils.isEmpty(liveModel.image)) {
            if (liveModel != null) {
                liveModel.image = extraText;
            }
        }

        onLiveReady(model);

        UserModel self = ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser();
        getChatHandler(CommercialPanel.class).updateUsers(userModel, self);

        if (userModel != null && liveModel != null) {
            getChatHandler(RoomGuardPanel.class).updateGuardData(userModel);
        }
    }

    /**
     * Called by KeyboardWatcher; moves the commercial panel above or below the operation layout.
     */
    private void setChatEnabled(boolean enabled) {
        chatHandlers.findPanel(CommercialPanel.class).setAboveOperLayout(enabled);
    }

    /**
     * Leaves the room for the given reason (6 closed, 7 weak network, 8 confirmed by the host, 9
     * leave confirmed); subclasses that report the reason override this.
     */
    protected void exitWithReason(int reason) {
        // The base version drops the reason, so every code ends in the same exitRoom call.
        exitRoom();
    }

    /**
     * Room data is cleared before the leave is reported; this does not close the activity, which
     * quitRoom does afterwards.
     */
    public void exitRoom() {
        this.clearRoomData();

        boolean isPublic = liveModel != null && TextUtils.equals(liveModel.live_type, "public");
        RoomMessages.notifyRoomLeave(getRoomId(), isPublic);

        AdminManager.getInstance().setAdmin(false);
        this.onPostExit();
    }

    /**
     * Detaches the commercial panel and empties the shared red packet queue so the next room
     * starts empty.
     */
    protected void clearRoomData() {
        clearChatMessages();
        RedPacketQueue.getInstance().clear();
    }

    public void onPostExit() {
    }

    /**
     * Hides the keyboard when the room view exists, runs the exit steps, then finishes the host
     * activity.
     */
    public void quitRoom() {
        if (roomView != null) {
            KeyboardUtils.hideKeyboardFromWindow(activity, roomView.getWindowToken());
        }
        this.exitRoom();
        this.onLinkedUsersEmpty();
    }

    private void onLinkedUsersEmpty() {
        this.activity.finish();
    }

    private void clearChatMessages() {
        chatHandlers.findPanel(CommercialPanel.class).onDetach();
    }

    /**
     * Each of the five share methods here passes the live model and the creator text to
     * ShareFacade for one platform, and does nothing when there is no live model or the service is
     * missing.
     */
    @Override
    public void shareToWeibo(String creator) {
        ShareFacade facade = ServiceLocator.getInstance().getService(ShareFacade.class);
        if (liveModel != null && facade != null) {
            facade.shareToPlatformWithText(ShareType.WEIBO, this.activity, liveModel, creator);
        }
    }

    @Override
    public void shareToWechat(String creator) {
        ShareFacade facade = ServiceLocator.getInstance().getService(ShareFacade.class);
        if (liveModel != null && facade != null) {
            facade.shareToPlatformWithText(ShareType.WECHAT_FRIEND, this.activity, liveModel, creator);
        }
    }

    public void shareToMoments(String creator) {
        ShareFacade facade = ServiceLocator.getInstance().getService(ShareFacade.class);
        if (liveModel != null && facade != null) {
            facade.shareToPlatformWithText(ShareType.WECHAT_MOMENT, this.activity, liveModel, creator);
        }
    }

    @Override
    public void shareToQq(String creator) {
        ShareFacade facade = ServiceLocator.getInstance().getService(ShareFacade.class);
        if (liveModel != null && facade != null) {
            facade.shareToPlatformWithText(ShareType.QQ_FRIEND, this.activity, liveModel, creator);
        }
    }

    @Override
    public void shareToQzone(String creator) {
        ShareFacade facade = ServiceLocator.getInstance().getService(ShareFacade.class);
        if (liveModel != null && facade != null) {
            facade.shareToPlatformWithText(ShareType.QZONE, this.activity, liveModel, creator);
        }
    }

    /**
     * Empty hooks for subclasses; onAdsFinish is called from the close-and-open ad handler.
     */
    public void onLiveStart() {}

    @Override
    public void onRecordStop() {}

    @Override
    public void onPauseLive() {}

    public void onLiveEnd() {}

    public boolean isFloatingShown() {
        return false;
    }

    @Override
    public void onAdsTask(LiveAdsListEntity.TasksBean task) {}

    public void onAdsFinish() {}


    /**
     * Kept in a field so that ShareResultCenter gets the same observer instance for register and
     * unregister.
     */
    private ShareResultObserver shareCallback = result -> onShareResult(result);

    /**
     * Relabels the dialog button with the whole seconds left (4,999 ms shows 4). onFinish drops
     * the button after dismissing it, so a second onFinish, such as the manual call in the message
     * handler, does nothing.
     */
    private static class ConfirmCountDownTimer extends CountDownTimer {
        private InkeDialogOneButton button;

        ConfirmCountDownTimer(long millisInFuture, long countDownInterval, InkeDialogOneButton button) {
            super(millisInFuture, countDownInterval);
            this.button = button;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            int timeLeft = (int) (millisUntilFinished / 1000L);
            if (this.button != null) {
                this.button.setBtnText("确认 （" + timeLeft + "s ）");
            }
        }

        @Override
        public void onFinish() {
            if (this.button != null) {
                this.button.dismiss();
                this.button = null;
            }
        }
    }

    /**
     * The payload becomes dialog text through String.valueOf, so a null payload shows "null".
     */
    private final MessageListener kickMessageListener = (what, arg1, arg2, payload) -> onKickMessage(what,
            arg1, arg2, payload);

    private void onKickMessage(int what, int arg1, int arg2, Object payload) {
        String tips = String.valueOf(payload);
        this.showKickOutDialog(tips);
    }

    /**
     * Shows a dialog that cannot be cancelled; confirming leaves with reason 8. Independently, a
     * task posted for five seconds later dismisses it and leaves with reason 8 as well.
     */
    private void showForceOutDialog(String msg) {
        if (this.shouldSkipForceOut()) {
            this.onForceOutSkipped();
        } else {
            InkeDialogOneButton dialog = InkeDialogOneButton.newInstance(this.getActivity());
            dialog.setContent(msg);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnConfirmListener(dia -> this.onConfirmDismissed(dia));
            dialog.show();
            if (RoomManager.ins().isInRoom) {
                UserInfoDialogCache.getInstance().setEnabled(true);
            }
            handler.postDelayed(() -> dismissButtonDialog(dialog), CHAT_KICK_OUT_TIME);
        }

    }

    private void onConfirmDismissed(Dialog dialogx) {
        dialogx.dismiss();
        exitWithReason(8);
    }

    /**
     * Exceptions from dismiss are swallowed so the exit still runs, for example when the dialog is
     * no longer attached.
     */
    private void dismissButtonDialog(InkeDialogOneButton dialog) {
        try {
            dialog.dismiss();
        } catch (Exception e) {}

        exitWithReason(8);
    }

    /**
     * Logs out through LoginService; the message text is not shown.
     */
    private void logoutOnSessionExpire(String msg) {
        LoginService ls = ServiceLocator.getInstance().getService(LoginService.class);
        ls.logout();
    }

    /**
     * Any ResumeEvent quits the room and finishes the activity.
     */
    public void onEventMainThread(ResumeEvent event) {
        quitRoom();
    }

    /**
     * The dialog can only be left by its button, by the first back-key press (not repeats), or by
     * the countdown, and all three leave with reason 6. A timer already running is cancelled
     * before the new five-second one starts. If show throws, the exception is printed and no timer
     * starts.
     */
    private void showKickOutDialog(String message) {
        InkeDialogOneButton dialog = InkeDialogOneButton.newInstance(this.getActivity());
        dialog.setContent(message);
        dialog.hideTitle();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setRightBtnTextColor(getContext().getResources().getColor(R.color.inke_color_4));
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    dialog.dismiss();
                    CreateRoomBaseFragment.this.exitWithReason(6);
                    return true;
                }
                return false;
            }
        });
        dialog.setOnDismissListener(dialogx -> onKickDialogDismissed(dialogx));
        dialog.setBtnText(String.format(AppContext.getString(R.string.kick_out_confirm), 5));

        dialog.setOnConfirmListener(dial -> onKickConfirmed(dial));

        try {
            dialog.show();

            if (this.kickTimer != null) {
                this.kickTimer.cancel();
            }
            this.kickTimer = new KickOutCountDownTimer(CHAT_KICK_OUT_TIME, 1000L, dialog, this);
            this.kickTimer.start();
            if (RoomManager.ins().isInRoom) {
                UserInfoDialogCache.getInstance().setEnabled(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any dismissal, whether by button, back key or countdown, stops and clears the kick timer.
     */
    private void onKickDialogDismissed(DialogInterface dialogx) {
        if (this.kickTimer != null) {
            this.kickTimer.cancel();
            this.kickTimer = null;
        }
    }

    /**
     * The dialog is dismissed before exiting; its dismiss listener may already have cleared
     * kickTimer, hence the null check.
     */
    private void onKickConfirmed(Dialog dial) {
        dial.dismiss();
        exitWithReason(6);
        if (this.kickTimer != null) {
            this.kickTimer.cancel();
            this.kickTimer = null;
        }
    }

    /**
     * Relabels the button with the seconds left on each tick. At the end it leaves with reason 6
     * first, then dismisses the dialog if it is still showing, which triggers
     * onKickDialogDismissed.
     */
    private static class KickOutCountDownTimer extends CountDownTimer {
        private InkeDialogOneButton button;
        private CreateRoomBaseFragment fragment;

        KickOutCountDownTimer(long millisInFuture, long countDownInterval, InkeDialogOneButton button,
                              CreateRoomBaseFragment fragment) {
            super(millisInFuture, countDownInterval);
            this.button = button;
            this.fragment = fragment;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            int timeLeft = (int) (millisUntilFinished / 1000L);
            String text = String.format(
                    AppContext.getString(R.string.kick_out_confirm),
                    timeLeft);
            this.button.setBtnText(text);
        }

        @Override
        public void onFinish() {
            this.fragment.exitWithReason(6);
            if (this.button.isShowing()) {
                this.button.dismiss();
            }
        }
    }

    /**
     * Minimum gap between room info requests; lastRequestTime of -1 means no request has been made
     * yet.
     */
    private static final long CHAT_REQUEST_ROOM_TIME = 3000;
    private CountDownTimer kickTimer;
    private long lastRequestTime = -1;

    private final MessageListener reloadListener = (what, arg1, arg2, payload) -> onRoomRetryMessage(what, arg1,
            arg2, payload);

    private void onRoomRetryMessage(int what, int arg1, int arg2, Object payload) {
        this.requestRoomInfo();
    }

    /**
     * No network calls onNoNetwork and returns without setting the timestamp; 2G only shows a
     * toast and goes on. For example, a last request at 10,000 ms and now 12,500 gives 2,500 ≤
     * 3,000, so it is skipped; at 13,001 it proceeds. The timestamp is updated even when
     * roominfoGetted is already true and nothing is sent.
     */
    protected void requestRoomInfo() {
        Network.NetworkMode mode = Network.getNetworkMode();
        if (mode == Network.NetworkMode.NO_AVAILABLE_NETWORK) {
            onNoNetwork();
            return;
        } else if (Network.isNetwork2G()) {
            ToastUtils.show(AppContext.getString(R.string.room_live_net_2g));
        }

        if (-1 != lastRequestTime) {
            long current = System.currentTimeMillis();
            if (current - lastRequestTime <= CHAT_REQUEST_ROOM_TIME) {
                return;
            }
        }

        this.lastRequestTime = System.currentTimeMillis();
        RoomManager rm = RoomManager.ins();
        if (!rm.roominfoGetted) {
            if (this.roomInfoRequest == null) {
                this.roomInfoRequest = new LiveInfoTask(this.liveResultCallback, handler);
            }
            this.roomInfoRequest.execute(this.getRoomId());
        }
    }

    private final MessageListener closeMessageListener = (what, arg1, arg2, payload) -> onCloseMessage(what, arg1,
            arg2, payload);

    private void onCloseMessage(int what, int arg1, int arg2, Object payload) {
        // Reason 7 marks a weak network.
        this.exitWithReason(7);
    }

    /**
     * The default ignores the JSON and reloads the social layout; subclasses can read the payload.
     */
    protected void handleJsonMessage(JSONObject json) {
        loadSocialLayout();
    }

    private final MessageListener jsonMessageListener = (what, arg1, arg2, payload) -> onJsonMessage(what, arg1,
            arg2, payload);

    private void onJsonMessage(int what, int arg1, int arg2, Object payload) {
        // Payloads that are not a JSONObject are dropped.
        if (payload instanceof JSONObject) {
            JSONObject json = (JSONObject) payload;
            handleJsonMessage(json);
        }
    }

    protected void onNoNetwork() {}

    private final MessageListener prepareMessageListener = (what, arg1, arg2, payload) -> onPrepareMessage(
            what, arg1, arg2, payload);

    private void onPrepareMessage(int what, int arg1, int arg2, Object payload) {
        this.prepareRoom();
    }

    /**
     * Stops both countdowns so they cannot act on dialogs after destruction, then runs
     * onRoomHidden through onLinkedUserJoined to remove the listeners.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (kickTimer != null) {
            this.kickTimer.cancel();
            this.kickTimer = null;
        }

        if (messageTimer != null) {
            this.messageTimer.cancel();
            this.messageTimer = null;
        }

        this.onLinkedUserJoined();
    }

    private void onLinkedUserJoined() {
        this.onRoomHidden();
    }

    /**
     * Countdown for the latest type 10 message dialog; set to null when that dialog is confirmed,
     * dismissed or replaced.
     */
    private CountDownTimer messageTimer;
}
