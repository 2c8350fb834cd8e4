/*
 * Runs a live-room screen. Entering a room binds the live model, sends a join notice and
 * subscribes to public messages and user-list updates. A layout listener watches the soft keyboard
 * and toggles a chat mode that hides the users strip and shows a tap-to-dismiss mask. Between
 * onPostShow and onRoomRefresh the fragment receives EventBus events and numbered
 * MessageDispatcher messages, and turns them into dialogs (forced out, kick countdown, timed
 * notices, level-up, ads) or room exits. Share, floating, gift, ads and train features are
 * delegated to submodules that follow the fragment's create, view-attach and destroy calls.
 * Subclasses supply the recording UI, close handling and whether the live is running.
 */
package com.quavatro.cyvozo.business.room.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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

import com.cyvozo.gift.floating.adredpacket.entity.RedPacketInfo;
import com.cyvozo.gift.spine.event.SpineValueHolder;
import com.wellara.core.framework.ServiceLocator;
import com.wellara.share.result.ShareResult;
import com.wellara.share.result.ShareResultCenter;
import com.wellara.share.result.ShareResultObserver;
import com.quavatro.cyvozo.base.ui.dialog.DialogHelper;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogOneButton;
import com.quavatro.cyvozo.base.ui.statusbar.StatusBarUtil;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.admin.model.AdminManager;
import com.quavatro.cyvozo.business.room.adsvideo.entity.CloseAndOpenEntity;
import com.quavatro.cyvozo.business.room.adsvideo.entity.CloseAndOpenWrapper;
import com.quavatro.cyvozo.business.room.adsvideo.entity.LiveAdsListEntity;
import com.quavatro.cyvozo.business.room.adsvideo.ui.dialog.LiveAdsDialog;
import com.quavatro.cyvozo.business.room.entity.PublicMessage;
import com.quavatro.cyvozo.business.room.entity.RoomUserLevelUpdate;
import com.quavatro.cyvozo.business.room.entity.live.LiveResultModel;
import com.quavatro.cyvozo.business.room.events.RoomMessages;
import com.quavatro.cyvozo.business.room.liveinfo.LiveInfoTask;
import com.quavatro.cyvozo.business.room.model.manager.PublicMessageManager;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.share.RoomShareHelper;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.business.room.ui.helper.RoomActivityHelper;
import com.quavatro.cyvozo.business.room.ui.callback.ModelCallback;
import com.quavatro.cyvozo.business.room.ui.dialog.KickPersonDialog;
import com.quavatro.cyvozo.business.room.ui.event.ResumeEvent;
import com.quavatro.cyvozo.business.room.ui.fragment.submodules.AdsSubmodule;
import com.quavatro.cyvozo.business.room.ui.fragment.submodules.FloatingSubModule;
import com.quavatro.cyvozo.business.room.ui.fragment.submodules.GiftSubModule;
import com.quavatro.cyvozo.business.room.ui.fragment.submodules.RoomSubmoduleBase;
import com.quavatro.cyvozo.business.room.ui.fragment.submodules.ShareSubmodule;
import com.quavatro.cyvozo.business.room.ui.fragment.submodules.SubModuleManager;
import com.quavatro.cyvozo.business.room.ui.fragment.submodules.TrainSubmodule;
import com.quavatro.cyvozo.business.room.ui.view.RoomChatView;
import com.quavatro.cyvozo.business.room.userinfo.dialog.UserInfoDialogCache;
import com.quavatro.cyvozo.business.room.userlist.RoomUserListManager;
import com.quavatro.cyvozo.business.room.userlist.RoomUsersView;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.util.LevelUtils;
import com.quavatro.cyvozo.increase.level.view.UserLevelRemindDialog;
import com.quavatro.cyvozo.business.share.ShareResultHandler;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.location.LocationManager;
import com.quavatro.cyvozo.mechanism.log.LiveTrackLogger;
import com.quavatro.cyvozo.mechanism.model.KeyValue;
import com.quavatro.cyvozo.mechanism.model.LabelHolder;
import com.quavatro.cyvozo.mechanism.model.MessageDispatcher;
import com.quavatro.cyvozo.mechanism.model.MessageListener;
import com.quavatro.cyvozo.mechanism.model.NoticeItem;
import com.quavatro.cyvozo.mechanism.model.StringHolder;
import com.quavatro.cyvozo.mechanism.network.Network;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLivePopView;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import com.quavatro.cyvozo.webkit.param.WebKitDialogParam;
import com.quavatro.cyvozo.webkit.ui.InKeWebDialog;

import java.util.Arrays;
import java.util.Locale;
import java.util.Random;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

/**
 * Base fragment for a room. It is the public-message listener, the kick-dialog listener and a
 * user-list listener. It holds the timers and dialogs it opens, so that onDestroy can cancel them.
 */
public abstract class RoomFragment extends BaseRoomFragment2 implements PublicMessageManager.DispatchListener2, KickPersonDialog.KickPersonListener, RoomUserListManager.RoomUserListListener {
    /**
     * Holds one instance of each submodule, found later by class through getSubModule.
     * FloatingSubModule reports recording actions back through onRecordEvent.
     */
    private final SubModuleManager subModuleManager = new SubModuleManager(Arrays.asList(new RoomSubmoduleBase[]{
            new ShareSubmodule(this),
            new FloatingSubModule(this, this::onRecordEvent),
            new GiftSubModule(this),
            new AdsSubmodule(this),
            new TrainSubmodule(this)}));
    /**
     * Set when a room is entered. logRoomExit turns it into a watch duration, and a value of 0 or
     * less reports a duration of 0.
     */
    protected long enterTime;
    /**
     * Taken from the host context in onAttach and cleared in onDetach. Most recording branches
     * check it for null before use.
     */
    public RoomFragmentView.RecordListener recordStateListener;
    protected View contentView;
    protected Animation slideInAnimation = null;
    protected Animation slideOutAnimation = null;
    protected Animation inputAnimation = null;
    /**
     * Set by enterChatMode and cleared by exitChatMode.
     */
    public boolean isKeyboardShown = false;
    /**
     * Returned as-is by isAdPlaying.
     */
    public boolean inputBlocked = false;
    /**
     * Created on the first room-info request that gets past the checks, then reused for later
     * requests.
     */
    private LiveInfoTask roomInfoRequest = null;
    /**
     * Countdown behind the kick dialog. Replaced on each new kick dialog and cancelled when that
     * dialog is dismissed or the fragment is destroyed.
     */
    private CountDownTimer kickTimer;
    /**
     * Countdown that auto-dismisses a timed notice dialog. At most one runs, because a new notice
     * finishes the old timer first.
     */
    private CountDownTimer messageTimer;
    /**
     * Receives LiveInfoTask results and reapplies the returned live model.
     */
    private ModelCallback<LiveResultModel> roomInfoCallback = model -> onLiveResult(model);
    private View maskView;
    private InKeWebDialog adWebDialog;
    /**
     * Detects keyboard open and close from the window's visible frame. wasKeyboardShown remembers
     * the previous state, so chat mode exits once, on the change from shown to hidden, and not on
     * every layout pass.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        private boolean wasKeyboardShown = false;

        @Override
        public void onGlobalLayout() {
            // a gap of more than 200px below the visible frame is taken as an open soft keyboard
            Rect r = new Rect();
            roomContainer.getWindowVisibleDisplayFrame(r);
            int screenHeight = roomContainer.getRootView().getHeight();
            // For example, a root view 1920 high with a visible bottom at 1100 gives 820, which
            // counts as shown. A visible bottom at 1920 gives 0, which counts as hidden.
            int keyboardHeight = screenHeight - r.bottom;

            if (keyboardHeight > 200) {
                this.wasKeyboardShown = true;
            } else {
                // Slide animations need the measured height of usersView, so they are built on a
                // keyboard-free layout pass.
                if (RoomFragment.this.inputAnimation == null) {
                    RoomFragment.this.createSlideAnimations();
                }
                if (this.wasKeyboardShown) {
                    RoomFragment.this.exitChatMode();
                    // Leaving chat mode also drops any private-chat target that was picked while
                    // typing.
                    RoomFragment.this.chatView.clearTargetUser();
                    this.wasKeyboardShown = false;
                }
            }
        }
    };
    /**
     * Posted with a random delay by the red-packet handler. By the time it runs the dialog may
     * have been dismissed and cleared, hence the null check.
     */
    Runnable showAdTask = new Runnable() {
        @Override
        public void run() {
            if (adWebDialog != null) {
                adWebDialog.show();
            }
        }
    };

    /**
     * Delegates to SubModuleManager.find. Callers in this class use the result without a null
     * check, so every class they ask for must be one of the five built above.
     */
    public <T extends RoomSubmoduleBase> T getSubModule(Class<? extends T> clazz) {
        return subModuleManager.find(clazz);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity must be a CyvoZoBaseActivity, otherwise this cast throws.
        this.roomActivity = (CyvoZoBaseActivity) this.getActivity();

        this.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Submodules are created here and attached to the view later, in onViewCreated, once the
        // view exists.
        this.subModuleManager.create();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.subModuleManager.attach(view);
    }

    @Override
    protected void enterRoom(LiveModel live, String from) {
        super.enterRoom(live, from);

        this.enterTime = System.currentTimeMillis();
        // Admin and pending flags are global, so they are reset for each room entered.
        AdminManager.getInstance().setAdmin(false);
        AdminManager.getInstance().setPending(false);

        this.bindLiveModel(live);
        // Reads liveModel after bindLiveModel, so it relies on bindLiveModel having set liveModel.
        // The join flag is true only when live_type is exactly "public".
        this.requestEnterRoom(from, TextUtils.equals(liveModel.live_type, "public"));
        // setListener replaces the single public-message listener, while addListener adds this
        // fragment to the user-list listeners.
        PublicMessageManager.getInstance().setListener(this);
        RoomUserListManager.getInstance().addListener(this);

        // Gives RoomManager the current activity, which shared room code reads from there.
        RoomManager.ins().roomActivity = roomActivity;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Makes the container visible and shows only the child whose id matches. For example, with
     * children ids 1, 2 and 3 and id 2, child 2 becomes VISIBLE and children 1 and 3 become GONE.
     * If no child matches, every child is hidden.
     */
    protected void showChildById(ViewGroup container, int id) {
        container.setVisibility(View.VISIBLE);
        int count = container.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = container.getChildAt(i);
            int childId = child.getId();
            if (childId == id) {
                child.setVisibility(View.VISIBLE);
            } else {
                child.setVisibility(View.GONE);
            }
        }
    }

    protected void requestEnterRoom(String from, boolean connectRongCloud) {
        // The city comes from the last known location. The room slot is 0 when there is no live
        // model.
        RoomMessages.notifyRoomJoinWithFlag(this.getLiveType(), LocationManager.getInstance().getLastLocation().city, this.getRoomSlot(), from, connectRongCloud, isLiveRunning());
    }


    protected void bindLiveModel(LiveModel live) {
        applyLiveModel(live);
    }

    /**
     * Callback path from LiveInfoTask. Unlike enterRoom, it only reapplies the model and does not
     * send a new join notice.
     */
    private void onLiveResult(LiveResultModel result) {
        LiveModel live = result.live;
        this.applyLiveModel(live);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The chat view registers this fragment as its room dialog and keeps the room id for
        // sending messages.
        chatView = (RoomChatView) rootView.findViewById(R.id.chat_container);
        chatView.setRoomDialog(this);
        chatView.setRoomId(liveModel.id);

        usersView = (RoomUsersView) rootView.findViewById(R.id.users_container);
        if (usersView != null) {
            // usersView is optional in the layout, so it is wired only when present. The chat view
            // then receives private-chat requests picked from the users list.
            usersView.setRoomUsersModel(usersState);
            if (liveModel != null) {
                usersView.setData(liveModel.id);
            }
            usersView.setPrivateChatListener(chatView);
        }
        // RoomManager keeps the chat view as the shared private-chat target and the room id for
        // other room code.
        RoomManager.ins().privateChatListener = this.chatView;
        if (this.liveModel != null) {
            RoomManager.ins().roomId = this.liveModel.id;
        }

        // Starts keyboard detection.
        roomContainer.getViewTreeObserver().addOnGlobalLayoutListener(this.layoutListener);

        maskView = rootView.findViewById(R.id.mask_view);
        // A tap on the mask goes to onClick, which hides the keyboard.
        maskView.setOnClickListener(this);
    }

    /**
     * Maps submodule action codes to recording callbacks. Actions 0, 1 and 3 act only when a
     * record listener is attached. Action 4 always calls onRecordRetry, onRecordStopped and
     * stopRecordUi. Unknown codes are ignored.
     */
    private void onRecordEvent(int action) {
        switch (action) {
            case 0:
                if (recordStateListener != null) {
                    recordStateListener.onRecordStartListener();
                    startRecordUi();
                }
                break;
            case 4:
                onRecordRetry();
                onRecordStopped();
                stopRecordUi();
                break;
            case 1:
                if (recordStateListener != null) {
                    recordStateListener.onRecordStopListener();
                    onRecordStopped();
                    stopRecordUi();
                }
                break;
            case 3:
                if (recordStateListener != null) {
                    recordStateListener.onRecordCancelListener();
                    stopRecordUi();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Chat mode turns off user-info popups, switches the chat view into mode 0 with no target,
     * slides the users strip up and shows the mask that catches taps outside the input.
     */
    protected void enterChatMode() {
        this.usersView.setCanShowUserInfo(false);
        this.chatView.setChatMode(0, null, true);
        slideUsersOut();
        this.isKeyboardShown = true;

        if (this.maskView != null) {
            this.maskView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void refreshChatState() {
        enterChatMode();
    }

    /**
     * Skipped for multi-live rooms with the new UI. The guard view is shown and hidden together
     * with the users strip.
     */
    protected void slideUsersIn() {
        if (!liveModel.isMultiWithNewUi()) {
            usersView.startAnimation(slideInAnimation);
            hourLoveView.getGuardView().setVisibility(View.VISIBLE);
        }
    }

    protected void slideUsersOut() {
        if (!liveModel.isMultiWithNewUi()) {
            usersView.startAnimation(slideOutAnimation);
            hourLoveView.getGuardView().setVisibility(View.GONE);
        }
    }

    /**
     * Reverses enterChatMode step for step. The layout listener calls it when the keyboard closes.
     */
    protected void exitChatMode() {
        usersView.setCanShowUserInfo(true);
        chatView.resetChatState();
        slideUsersIn();
        isKeyboardShown = false;

        if (this.maskView != null) {
            this.maskView.setVisibility(View.GONE);
        }
    }

    /**
     * Animations move the users strip by its height, plus the status bar height in immersive mode.
     * For example, a 120px strip with a 60px status bar slides between -180 and 0 over 300 ms.
     * setFillAfter keeps the end position after the animation ends.
     */
    protected void createSlideAnimations() {
        int viewHeight = usersView.getHeight();
        if (RoomActivityHelper.isImmersive()) {
            viewHeight += StatusBarUtil.getStatusBarHeight(AppContext.getContext());
        }
        slideInAnimation = new TranslateAnimation(0, 0, -viewHeight, 0);
        slideInAnimation.setDuration(300);
        slideInAnimation.setFillAfter(true);
        slideOutAnimation = new TranslateAnimation(0, 0, 0, -viewHeight);
        slideOutAnimation.setDuration(300);
        slideOutAnimation.setFillAfter(true);
    }

    @Override
    protected void onPostShow() {
        super.onPostShow();
        // EventBus rejects a second registration of the same subscriber, so registration is
        // skipped when it is already done.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Each numbered message goes to one listener: 3016 close, 3015 json, 3026 exit, 2050
        // reconnect, 3014 kick. onRoomRefresh unregisters the same five.
        MessageDispatcher.getInstance().register(3016, closeListener);
        MessageDispatcher.getInstance().register(3015, jsonListener);
        MessageDispatcher.getInstance().register(3026, exitListener);
        MessageDispatcher.getInstance().register(2050, reconnectListener);
        MessageDispatcher.getInstance().register(3014, kickListener);
    }

    /**
     * Undoes onPostShow's subscriptions and also tells usersView to drop its own events.
     */
    @Override
    protected void onRoomRefresh() {
        super.onRoomRefresh();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        MessageDispatcher.getInstance().unregister(3016, closeListener);
        if (usersView != null) {
            usersView.unregisterEvents();
        }
        MessageDispatcher.getInstance().unregister(3015, jsonListener);
        MessageDispatcher.getInstance().unregister(3026, exitListener);
        MessageDispatcher.getInstance().unregister(2050, reconnectListener);
        MessageDispatcher.getInstance().unregister(3014, kickListener);
    }

    /**
     * The Object overload matches any posted type, so each branch checks its own type. The checks
     * are independent ifs rather than else-ifs.
     */
    public void onEventMainThread(Object event) {
        if (event == null) {
            return;
        }
        if (event instanceof PublicMessage) {
            PublicMessage message = (PublicMessage) event;
            // Only non-empty public messages of type 10 open a timed notice dialog. Its confirm
            // button runs cancelDialogAndTimer.
            if (!TextUtils.isEmpty(message.content) && 10 == message.type) {
                final int messageTime = message.time;
                InkeDialogOneButton inkeDialogOneButton = DialogHelper.showOneButtonDialog(getActivity(), message.content, dialog -> cancelDialogAndTimer(dialog));
                if (RoomManager.ins().isInRoom) {
                    // Sets the user-info dialog cache flag while the notice is up.
                    // cancelDialogAndTimer clears it again on confirm.
                    UserInfoDialogCache.getInstance().setEnabled(true);
                }
                inkeDialogOneButton.setOnDismissListener(dialog -> cancelMessageTimer((dialog)));
                // The earlier timer is cancelled, and its onFinish is called directly so the
                // earlier notice dialog is dismissed before a new timer replaces it.
                if (messageTimer != null) {
                    messageTimer.cancel();
                    messageTimer.onFinish();
                    messageTimer = null;
                }
                if (messageTime > 0) {
                    // Seconds become milliseconds. For example, time 8 gives an 8000 ms countdown
                    // that ticks every 1000 ms. A time of 0 or less leaves the dialog open until
                    // the user closes it.
                    messageTimer = new MessageCountDownTimer(messageTime * 1000, 1000, inkeDialogOneButton);
                    messageTimer.start();
                }
            }
        }
        if (event instanceof KeyValue) {
            KeyValue kv = (KeyValue) event;
            if ("SECRET_FORCE_OUT".equals(kv.key)) {
                this.showForceOutDialog(kv.value);
            } else if ("SESSION_EXPIRE".equals(kv.key)) {
                this.onSessionExpire(kv.value);
            }
        }
        if (event instanceof StringHolder) {
            // Added-user notices go to the share submodule.
            this.getSubModule(ShareSubmodule.class).onAddUserEvent((StringHolder) event);
        }
        if (event instanceof com.quavatro.cyvozo.business.game.live.event.TimedEvent) {
            com.quavatro.cyvozo.business.game.live.event.TimedEvent te = (com.quavatro.cyvozo.business.game.live.event.TimedEvent) event;
            // Each such event opens a new kick dialog built from the event's timestamp and tag,
            // with this fragment as its listener.
            KickPersonDialog dialog = new KickPersonDialog(roomActivity, false);
            dialog.setKickInfo(te.timestamp, te.tag);
            dialog.setKickPersonListener(this);
            dialog.show();
        }
        if (event instanceof RoomUserLevelUpdate) {
            UserLevelRemindDialog dialog = new UserLevelRemindDialog(roomActivity);
            dialog.showLevelUpdate((RoomUserLevelUpdate) event);
        }
    }

    /**
     * Confirm handler for the notice dialog. cancel also dismisses the dialog, which fires
     * cancelMessageTimer, so both paths null-check the timer.
     */
    private void cancelDialogAndTimer(Dialog dialog) {
        dialog.cancel();
        if (RoomManager.ins().isInRoom) {
            UserInfoDialogCache.getInstance().setEnabled(false);
        }
        if (messageTimer != null) {
            messageTimer.cancel();
            messageTimer = null;
        }
    }

    /**
     * Dismiss listener for the notice dialog. It stops the countdown so it cannot act on a closed
     * dialog.
     */
    private void cancelMessageTimer(DialogInterface dialog) {
        if (messageTimer != null) {
            messageTimer.cancel();
            messageTimer = null;
        }
    }

    public void onEventMainThread(SpineValueHolder holder) {
        this.getSubModule(GiftSubModule.class).onSpineEvent(holder);
    }

    public void onEventMainThread(NoticeItem notice) {
        this.getSubModule(GiftSubModule.class).onNoticeEvent(notice);
    }

    public void onEventMainThread(LabelHolder holder) {
        if (holder == null) {
            return;
        }
        setRoomName(holder.label);
    }

    /**
     * Ignored for the room creator. Status 1 copies the task fields into a TasksBean, hides the
     * current ad task and opens a LiveAdsDialog for it. Any other status only hides the current
     * task.
     */
    public void onEventMainThread(CloseAndOpenWrapper wrapper) {
        if (wrapper == null) {
            return;
        }
        if (isCreator()) {
            return;
        }
        CloseAndOpenEntity closeAndOpenEntity = wrapper.closeAndOpenEntity;
        if (closeAndOpenEntity == null) {
            return;
        }
        if (closeAndOpenEntity.getStatus() == 1) {
            LiveAdsListEntity.TasksBean tasksBean = new LiveAdsListEntity.TasksBean();
            CloseAndOpenEntity.DataBean data = closeAndOpenEntity.getData();
            tasksBean.setTask_id(data.getTask_id());
            tasksBean.setVideo_time(data.getVideo_time());
            tasksBean.setSkip_url(data.getSkip_url());
            tasksBean.setTask_title(data.getTask_title());
            tasksBean.setVideo_url(data.getVideo_url());
            this.onStarted();
            new LiveAdsDialog(getActivity(), R.style.center_dialog).showByTag("TAG_COUNT_DWON", tasksBean);
        } else {
            this.onStarted();
        }
    }

    public void onEventMainThread(RedPacketInfo info) {
        if (info == null) {
            return;
        }
        // No ad dialog is created when isLevelAllowed returns true for info.image. Only one ad
        // dialog is kept at a time.
        if (this.isLevelAllowed(info.image)) {
            return;
        }
        if (adWebDialog != null && adWebDialog.isShowing()) {
            // ad already showing
            return;
        }
        // The dialog loads info.desc full screen and centred. It can be closed by touching outside
        // and has no title close button.
        WebKitDialogParam kitDialogParam = new WebKitDialogParam(info.desc);
        kitDialogParam.setCanceledOnTouchOutside(true);
        kitDialogParam.setFullScreen(true);
        kitDialogParam.setGravity(Gravity.CENTER);
        kitDialogParam.setTitleCloseShow(false);

        adWebDialog = new InKeWebDialog(roomActivity, kitDialogParam);
        // Clearing the reference on dismiss lets the next red-packet event build a new dialog.
        adWebDialog.setOnDismissListener(dialog -> clearAdDialog(dialog));
        adWebDialog.setOnShowListener(dialog -> trackAdPopShow(info, dialog));

        // A count of 0 shows at once. Otherwise the show is delayed by a random time from 0 to
        // count-1 ms: count 3000 waits up to 2999 ms. Random.nextInt rejects a negative count.
        if (info.count == 0) {
            adWebDialog.show();
        } else {
            Random rand = new Random();
            int random = rand.nextInt(info.count);
            handler.postDelayed(showAdTask, random);
        }
    }

    private void clearAdDialog(DialogInterface dialog) {
        adWebDialog = null;
    }

    /**
     * Records that the ad popup was shown, with the live id, the creator id and info.desc. It is
     * skipped when RoomManager has no current live or creator.
     */
    private static void trackAdPopShow(RedPacketInfo info, DialogInterface dialog) {
        RoomManager manager = RoomManager.ins();

        if (manager.currentLive == null || manager.currentLive.creator == null) {
            return;
        }

        TrackLivePopView trackLivePopView = new TrackLivePopView();
        trackLivePopView.live_id = manager.currentLive.id;
        trackLivePopView.live_uid = String.valueOf(manager.currentLive.creator.id);
        trackLivePopView.id = info.desc;

        RoomTracker.track(trackLivePopView);
    }

    // true when the user's current level reaches the given one
    private boolean isLevelAllowed(String requiredLevelString) {
        // An empty string returns false. An exception from reading or parsing the level is printed
        // and also gives false. For example, current level 12 against a parsed requirement of 10
        // gives true, and against 15 gives false.
        boolean result = true;
        try {
            if (TextUtils.isEmpty(requiredLevelString)) {
                return false;
            }
            int currentLevel = LevelUtils.getCurrentLevel();
            int required = LevelUtils.parseLevel(requiredLevelString);
            if (currentLevel >= required) {
                return result;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public boolean isCreator() {
        UserModel user = ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser();
        if (creator == null || user == null) {
            return false;
        }
        return creator.id == user.id;
    }

    /**
     * Renames the live model in place and republishes it to RoomManager. A null name or model does
     * nothing.
     */
    public void setRoomName(String name) {
        if (liveModel == null || name == null) {
            return;
        }
        liveModel.name = name;
        RoomManager.ins().setCurrentLive(liveModel);
    }

    /**
     * Message 3014 handler. The payload is turned into the dialog text with String.valueOf, so a
     * null payload shows the text "null".
     */
    private final MessageListener kickListener = (what, arg1, arg2, payload) -> onKickEvent(what, arg1, arg2, payload);

    private void onKickEvent(int what, int arg1, int arg2, Object payload) {
        this.showKickConfirmDialog(String.valueOf(payload));
    }

    /**
     * Returns early when canForceOut returns true, which it never does in this class. Otherwise a
     * dialog that cannot be cancelled leaves the room with exit code 8, either on confirm or after
     * 5000 ms.
     */
    private void showForceOutDialog(String content) {
        if (this.canForceOut()) {
            this.onForceOutBlocked();
            return;
        }
        final InkeDialogOneButton button = InkeDialogOneButton.newInstance(getActivity());
        button.setContent(content);
        button.setCancelable(false);
        button.setCanceledOnTouchOutside(false);
        button.setOnConfirmListener(dialog -> onForceOutConfirmed(dialog));
        button.show();

        if (RoomManager.ins().isInRoom) {
            UserInfoDialogCache.getInstance().setEnabled(true);
        }

        handler.postDelayed(() -> dismissForceOutButton(button), 5000);
    }

    private void onForceOutConfirmed(Dialog dialog) {
        dialog.dismiss();
        this.exitRoom(8);
    }

    /**
     * Any exception from dismiss is swallowed, so exitRoom(8) still runs.
     */
    private void dismissForceOutButton(InkeDialogOneButton button) {
        try {
            button.dismiss();
        } catch (Exception err) {

        }
        this.exitRoom(8);
    }

    /**
     * The message content is not used. An expired session logs the user out.
     */
    private void onSessionExpire(String content) {
        ServiceLocator.getInstance().getService(LoginService.class).logout();
    }


    public void onEventMainThread(ResumeEvent event) {
        leaveRoom();
    }

    /**
     * Kick dialog with a five-second countdown. Confirm, the first back-key press and the timer's
     * end all exit with code 6. The button starts with 5 seconds in its text.
     */
    private void showKickConfirmDialog(String content) {
        final InkeDialogOneButton button = InkeDialogOneButton.newInstance(getActivity());
        button.setContent(content);
        button.hideTitle();
        button.setCancelable(false);
        button.setCanceledOnTouchOutside(false);
        button.setRightBtnTextColor(getContext().getResources().getColor(R.color.inke_color_4));
        button.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Repeated back-key events from a held key are passed on, so only the first press
                // exits.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    dialog.dismiss();
                    RoomFragment.this.exitRoom(6);
                    return true;
                }
                return false;
            }
        });
        button.setOnDismissListener(dialog -> cancelKickTimer((dialog)));
        button.setBtnText(String.format(Locale.US, AppContext.getString(R.string.kick_out_confirm), 5));
        button.setOnConfirmListener(dialog -> onKickConfirmed((dialog)));
        // If show throws, the exception is printed and no timer starts, so the dialog never exits
        // on its own.
        try {
            button.show();
            if (kickTimer != null) {
                this.kickTimer.cancel();
            }
            // Any earlier countdown was cancelled above, so only this dialog's timer can call
            // exitRoom.
            this.kickTimer = new KickCountDownTimer(5000L, 1000, button, this);
            this.kickTimer.start();
            if (RoomManager.ins().isInRoom) {
                UserInfoDialogCache.getInstance().setEnabled(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void cancelKickTimer(DialogInterface dialog) {
        if (kickTimer != null) {
            kickTimer.cancel();
            kickTimer = null;
        }
    }

    /**
     * The timer is cancelled after exiting so its onFinish cannot call exitRoom(6) a second time.
     */
    private void onKickConfirmed(Dialog dialog) {
        dialog.dismiss();
        this.exitRoom(6);
        if (kickTimer != null) {
            kickTimer.cancel();
            kickTimer = null;
        }

    }


    private final MessageListener reconnectListener = (what, arg1, arg2, payload) -> {
        this.onReconnectEvent(what, arg1, arg2, payload);
    };

    /**
     * A reconnect message triggers a room-info request, which is throttled in requestRoomInfo.
     */
    private void onReconnectEvent(int what, int arg1, int arg2, Object payload) {
        this.requestRoomInfo();
    }

    /**
     * -1 means no request has passed the throttle yet.
     */
    private long lastRequestTime = -1;

    /**
     * With no network it calls the onNetworkUnavailable hook and stops. On 2G it shows a toast and
     * carries on.
     */
    protected void requestRoomInfo() {

        if (Network.NetworkMode.NO_AVAILABLE_NETWORK == Network.getNetworkMode()) {

            this.onNetworkUnavailable();
            return;
        }
        if (Network.isNetwork2G()) {
            ToastUtils.show(AppContext.getString(R.string.room_live_net_2g));
        }

        // Requests within 3000 ms of the last one are dropped. With the last request at 10000 ms,
        // a call at 12500 returns and one at 13500 proceeds.
        if (-1 != lastRequestTime && (System.currentTimeMillis() - lastRequestTime) <= 3000) {
            return;
        }
        // The time is stored before the roominfoGetted check, so a call that sends nothing still
        // restarts the 3000 ms window.
        this.lastRequestTime = System.currentTimeMillis();

        if (!RoomManager.ins().roominfoGetted) {
            if (this.roomInfoRequest == null) {
                this.roomInfoRequest = new LiveInfoTask(roomInfoCallback, handler);
            }
            this.roomInfoRequest.execute(this.getLiveType());
        }
    }

    private final MessageListener exitListener = (what, arg1, arg2, payload) -> {
        this.onExitEvent(what, arg1, arg2, payload);
    };

    /**
     * Message 3026 leaves the room with exit code 7.
     */
    private void onExitEvent(int what, int arg1, int arg2, Object payload) {
        this.exitRoom(7);
    }

    private final MessageListener jsonListener = (what, arg1, arg2, payload) -> {
        this.onJsonEvent(what, arg1, arg2, payload);
    };

    /**
     * Payloads that are not a JSONObject are ignored.
     */
    private void onJsonEvent(int what, int arg1, int arg2, Object payload) {
        if (payload instanceof JSONObject) {
            JSONObject json = (JSONObject) payload;
            this.handleJsonPayload(json);
        }
    }

    private final MessageListener closeListener = (what, arg1, arg2, payload) -> {
        this.onCloseEvent(what, arg1, arg2, payload);
    };

    /**
     * Message 3016 is handed to the subclass.
     */
    private void onCloseEvent(int what, int arg1, int arg2, Object payload) {
        this.onCloseRequested();
    }

    public abstract void onCloseRequested();

    /**
     * Default reaction to a JSON message: switch to multi-live, whatever the JSON contains.
     */
    protected void handleJsonPayload(JSONObject json) {
        this.enterMultiLive();
    }

    protected void onNetworkUnavailable() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Submodules are destroyed and both countdowns are stopped, so no timer can call exitRoom
        // or touch a dialog afterwards.
        this.subModuleManager.destroy();

        if (kickTimer != null) {
            this.kickTimer.cancel();
            this.kickTimer = null;
        }
        if (messageTimer != null) {
            this.messageTimer.cancel();
            this.messageTimer = null;
        }
        // Ends with onRoomRefresh, which unregisters EventBus, the five message listeners and
        // usersView events.
        this.finishActivity();
    }

    private void finishActivity() {
        onRoomRefresh();
    }

    @Deprecated
    protected void onRoomReset() {
        super.onRoomRefresh();
    }

    @Override
    protected String getLiveType() {
        if (this.liveModel != null) {
            return this.liveModel.id;
        }
        return "";
    }

    protected int getRoomSlot() {
        if (this.liveModel != null) {
            return this.liveModel.slot;
        }
        return 0;
    }

    /**
     * Copies the live's slot into roomMode. A null live leaves roomMode unchanged.
     */
    protected void updateSlot(LiveModel live) {
        if (live == null) {
            return;
        }
        this.roomMode = live.slot;
    }

    @Override
    public void onClick(View v) {
        // Only the chat mask is handled. Hiding the keyboard then lets the layout listener exit
        // chat mode.
        if (v.getId() == R.id.mask_view) {
            hideKeyboard(roomActivity, roomContainer.getWindowToken());
        }
    }

    @Override
    public boolean isAdPlaying() {
        return inputBlocked;
    }

    @Deprecated
    public void logRoomExit() {
        // Reports the quit only while attached to an activity, when canShowKickMessage allows it
        // and the live has a creator. For example, entering 90 s earlier reports 90. The room is
        // left afterwards.
        if (this.getActivity() != null && this.canShowKickMessage()) {
            if (this.liveModel == null || this.liveModel.creator == null) {
                return;
            }
            if (this.enterTime > 0) {
                LiveTrackLogger.reportViewQuit(this.liveModel.id, this.liveModel.creator.id, (System.currentTimeMillis() - this.enterTime) / 1000, RoomManager.ins().from, this.liveModel.token);
            } else {
                LiveTrackLogger.reportViewQuit(this.liveModel.id, this.liveModel.creator.id, 0, RoomManager.ins().from, this.liveModel.token);
            }
            this.leaveRoom();
        }
    }

    @Override
    public void onMessage(PublicMessage message) {
        if (message == null) {
            return;
        }
        // Null messages are dropped before dispatch.
        dispatchPublicMessage(message);
    }

    @Override
    public void reconnectSioIfNeeded() {
        if (!RoomManager.ins().isSioConnected) {
            if (RoomManager.ins().isInRoom) {
                if (!TextUtils.isEmpty(usersView.getRoomId())) {
                    usersView.requestUsersIfNeeded();
                }
            }
        }
    }

    public void onRoomRefresh2() {
        // Hides the share panel through the share submodule.
        this.getSubModule(ShareSubmodule.class).hideSharePanel();
    }

    protected abstract boolean isLiveRunning();

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host activity must implement the record listener, otherwise attaching throws.
        if (context instanceof RoomFragmentView.RecordListener) {
            recordStateListener = (RoomFragmentView.RecordListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnRecordStateChangeListener");
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        recordStateListener = null;
    }

    @Override
    public void onResumeLive() {
        this.getSubModule(FloatingSubModule.class).resume();
    }

    @Override
    public void onStopped() {
        this.getSubModule(FloatingSubModule.class).stop();
    }

    @Override
    public boolean isFullscreen() {
        return this.getSubModule(FloatingSubModule.class).isActive();
    }

    @Override
    public void onPauseLive2() {
        this.getSubModule(FloatingSubModule.class).pause();
    }

    public abstract void onRecordRetry();

    protected void onRecordStopped() {
    }

    public abstract void startRecordUi();

    public abstract void stopRecordUi();

    protected boolean canShowKickMessage() {
        return true;
    }

    @Override
    public void confirmLeaveRoom() {
        // Confirmed leave exits with code 9.
        this.exitRoom(9);
    }

    @Override
    public void onAdTask(LiveAdsListEntity.TasksBean tasksBean) {
        this.getSubModule(AdsSubmodule.class).showTask(tasksBean);
    }

    @Override
    public void onStarted() {
        this.getSubModule(AdsSubmodule.class).hideTask();
    }

    @Override
    public void onPauseLive() {
        this.getSubModule(AdsSubmodule.class).closeTask();
    }

    public void onActivityResultForward(int requestCode, int resultCode, Intent intent) {
        this.getSubModule(AdsSubmodule.class).onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Registered in onStart and removed in onStop, so share results are handled only while the
     * fragment is started. Each result is handled and then reported together with the current live
     * model.
     */
    private final ShareResultObserver shareListener = result -> {
        this.onShareResult(result);
    };

    private void onShareResult(ShareResult result) {
        ShareResultHandler.handleShareResult(result);
        RoomShareHelper.reportShareResult(this.liveModel, result);
    }

    @Override
    public void onStart() {
        super.onStart();
        ShareResultCenter.register(shareListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        ShareResultCenter.unregister(shareListener);
    }

    /**
     * Hook for subclasses. Returning true replaces the forced-out dialog with onForceOutBlocked.
     */
    protected boolean canForceOut() {
        return false;
    }

    protected void onForceOutBlocked() {

    }

    /**
     * Static class that keeps explicit references to the dialog and the fragment. Each tick writes
     * the remaining whole seconds into the button text, and the finish exits with code 6.
     */
    private static class KickCountDownTimer extends CountDownTimer {

        private InkeDialogOneButton button;

        private RoomFragment host;

        KickCountDownTimer(long millisInFuture, long countDownInterval, InkeDialogOneButton button, RoomFragment host) {
            super(millisInFuture, countDownInterval);
            this.button = button;
            this.host = host;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 4999 ms shows 4.
            int second = (int) (millisUntilFinished / 1000);
            String text = String.format(AppContext.getString(R.string.kick_out_confirm), second);
            button.setBtnText(text);
        }

        @Override
        public void onFinish() {
            host.exitRoom(6);
            // dismiss runs only if the dialog is still showing, and the dialog's dismiss listener
            // then clears kickTimer.
            if (button.isShowing()) {
                button.dismiss();
            }
        }

    }

    /**
     * Writes the remaining seconds into the notice button and dismisses the dialog when time runs
     * out.
     */
    private static class MessageCountDownTimer extends CountDownTimer {

        private InkeDialogOneButton button;

        MessageCountDownTimer(long millisInFuture, long countDownInterval, InkeDialogOneButton button) {
            super(millisInFuture, countDownInterval);
            this.button = button;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            int second = (int) (millisUntilFinished / 1000);
            if (button != null) {
                button.setBtnText("确认 （" + second + "s ）");
            }
        }

        @Override
        public void onFinish() {
            // The button is dropped after the first dismiss, so a second onFinish call (as made
            // when a newer notice replaces this timer) does nothing.
            if (button != null) {
                button.dismiss();
                button = null;
            }
        }

    }
}
