/*
 * Base fragment for an Eden room that loads room data, reacts to room-wide events and forwards its
 * lifecycle to a SubModuleManager built from submodules the subclass provides. Events arrive
 * through two channels. EventBus onEventMainThread handlers take public messages, force-out and
 * session-expiry key values, timed events and ResumeEvent. MessageDispatcher ids 3016, 2050 and
 * 3014 lead to onRoomClosed, a throttled room-info request and onMessageReceived. Room info comes
 * from a LiveInfoTask whose callback binds the LiveModel into this fragment and RoomManager, then
 * calls onLiveBound. Many view and playback methods are empty or constant defaults for subclasses
 * to override.
 */
package com.quavatro.cyvozo.business.audio.eden.room.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.cyvozo.gift.delegate.continuegift.presenter.ContinueGiftPresenter;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dialog.DialogHelper;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogOneButton;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.suit.BaseFragment;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.audio.eden.room.view.EdenCenterView;
import com.quavatro.cyvozo.business.fmroom.gift.CommercialQueueManager;
import com.quavatro.cyvozo.business.fmroom.gift.GiftDelegate;
import com.quavatro.cyvozo.business.game.live.event.TimedEvent;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.admin.model.AdminManager;
import com.quavatro.cyvozo.business.room.adsvideo.entity.LiveAdsListEntity;
import com.quavatro.cyvozo.business.room.entity.PublicMessage;
import com.quavatro.cyvozo.business.room.entity.live.LiveResultModel;
import com.quavatro.cyvozo.business.room.model.manager.PublicMessageManager;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.roompk.manager.RoomUserPkManager;
import com.quavatro.cyvozo.business.room.liveinfo.LiveInfoTask;
import com.quavatro.cyvozo.business.room.ui.callback.ModelCallback;
import com.quavatro.cyvozo.business.room.ui.dialog.KickPersonDialog;
import com.quavatro.cyvozo.business.room.ui.event.ResumeEvent;
import com.quavatro.cyvozo.business.room.ui.fragment.AudioRoomPlayView;
import com.quavatro.cyvozo.business.room.ui.fragment.RoomPlayView;
import com.quavatro.cyvozo.business.room.ui.fragment.roomSubModule.RoomSubModuleListener;
import com.quavatro.cyvozo.business.room.ui.fragment.roomSubModule.SubModuleManager;
import com.quavatro.cyvozo.business.room.userinfo.dialog.UserInfoDialogCache;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.chatter.event.PublicMessageShowEvent;
import com.quavatro.cyvozo.mechanism.model.KeyValue;
import com.quavatro.cyvozo.mechanism.model.MessageDispatcher;
import com.quavatro.cyvozo.mechanism.model.MessageListener;
import com.quavatro.cyvozo.mechanism.network.Network;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.sharecomponent.api.entity.RecordShareEntity;
import com.quavatro.meelivevideo.VideoPlayer;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.List;

public abstract class RoomBaseFragment extends BaseFragment implements PublicMessageManager.DispatchListener2, AudioRoomPlayView {

    /**
     * Set in onCreate from getActivity(); closeRoom finishes it, and the timed-event dialog is
     * built on it.
     */
    protected CyvoZoBaseActivity activity;

    /**
     * 房间数据请求
     */
    private LiveInfoTask roomInfoLoader = null;

    /**
     * 房间数据
     */
    public LiveModel live = null;

    /**
     * 房主数据
     */
    protected UserModel creator = null;

    /**
     * 房间内子模块管理者
     */
    protected final SubModuleManager subModuleManager;


    /**
     * 整个房间Layout的Center机能
     */
    protected EdenCenterView centerView;

    /** Back press: the submodules reset first; subclasses add their own steps after it. */
    public void handleBackPressed() {
        subModuleManager.dispatchBackPressed();
    }

    /** Called when the room's live ended; subclasses update their views. */
    public void onLiveFinished() {
    }

    // region RoomPlayView: the answers of an Eden room that differ from AudioRoomPlayView's no-ops

    @Override
    public void refresh() {
        refreshView();
    }

    /**
     * Ignores the model; this fragment's live changes only through bindLive.
     */
    @Override
    public void updateLiveModel(LiveModel liveModel) {
    }

    @Override
    public void hideControls() {
        // Delegates to the no-animation variant, which is empty here unless a subclass overrides
        // it.
        hideControls(false);
    }

    @Override
    public void resumePlayback() {
        onResumeLive();
    }

    @Override
    public void leaveRoom() {
        closeRoom();
    }

    @Override
    public void onExitRequested() {
        // Takes the same path as leaveRoom: it resets room state, then finishes the host activity.
        leaveRoom();
    }

    // endregion

    public Handler handler;


    /**
     * Counts down on an InkeDialogOneButton, rewriting the button text on each tick and dismissing
     * the dialog when time runs out; the reference is dropped after dismissal, so a second
     * onFinish call does nothing.
     */
    private static class CountdownDialogTimer extends CountDownTimer {

        private InkeDialogOneButton dialogButton;

        CountdownDialogTimer(long millisInFuture, long countDownInterval, InkeDialogOneButton dialogButton) {
            super(millisInFuture, countDownInterval);
            this.dialogButton = dialogButton;
        }

        @Override
        public void onTick(long millisUntilFinished) {

            // Whole seconds, rounded down: 4999 ms left shows as 4s.
            int second = (int) (millisUntilFinished / 1000);

            if (dialogButton != null) {
                dialogButton.setBtnText("确认 （" + second + "s ）");
            }
        }

        @Override
        public void onFinish() {
            if (dialogButton != null) {
                dialogButton.dismiss();
                dialogButton = null;
            }
        }
    }

    /**
     * At most one countdown is held; a new type-10 message cancels the previous one and closes its
     * dialog first.
     */
    private CountDownTimer countDownTimer;

    protected RoomBaseFragment() {
        super();
        // Created in the constructor, before any lifecycle callback, so it already exists when
        // LiveInfoTask is built.
        handler = new WeakHandler(this);
        // getRoomSubModules is abstract and runs here during construction, before subclass fields
        // are initialized, so implementations must not depend on them.
        subModuleManager = new SubModuleManager(getRoomSubModules());
    }

    public <T extends RoomSubModuleListener> T getSubModule(Class<? extends T> clz) {
        return subModuleManager.getModule(clz);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Submodules receive create before the activity field is assigned below.
        subModuleManager.dispatchCreate(savedInstanceState);
        // The cast requires the host to be a CyvoZoBaseActivity; any other host throws
        // ClassCastException.
        activity = (CyvoZoBaseActivity) getActivity();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        subModuleManager.dispatchBundle(savedInstanceState);
        // Registration happens here and unregistration in onDestroy; this fragment also becomes
        // PublicMessageManager's listener.
        registerEventListeners();
        PublicMessageManager.getInstance().setListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        subModuleManager.dispatchViewCreated(view);
    }

    @Override
    public void onDestroy() {
        // Teardown runs in this order: submodules, then listeners, then the pending room-info
        // request, and super last.
        subModuleManager.dispatchDestroy();
        unregisterEventListeners();
        resultCallback = null;
        if (roomInfoLoader != null) {
            roomInfoLoader.cancel();
        }
        super.onDestroy();
    }

    /**
     * EventBus delivers every posted event to this Object-typed handler on the main thread; the
     * three instanceof checks are independent of one another.
     */
    public void onEventMainThread(Object event) {
        if (event == null) {
            return;
        }

        if (event instanceof PublicMessage) {
            PublicMessage pmsg = (PublicMessage) event;
            // Only type-10 messages with non-empty content open the dialog; pmsg.time is read as
            // seconds.
            if (!TextUtils.isEmpty(pmsg.content) && 10 == pmsg.type) {
                int countdown = pmsg.time;
                InkeDialogOneButton button = DialogHelper.showOneButtonDialog(
                        getActivity(), pmsg.content,
                        dialog -> dismissDialog(dialog));

                // While in a room, the user-info dialog cache is enabled when this dialog opens
                // and disabled when its button is pressed.
                if (RoomManager.ins().isInRoom) {
                    UserInfoDialogCache.getInstance().setEnabled(true);
                }

                // Any dismissal, including the countdown's own, cancels and drops the timer.
                button.setOnDismissListener(dialog -> cancelCountdown(dialog));
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    // CountDownTimer.cancel does not call onFinish, so it is called here by hand
                    // to close the previous dialog.
                    countDownTimer.onFinish();
                    countDownTimer = null;
                }

                // Example: time 5 gives a 5000 ms timer ticking every 1000 ms; a time of 0 or less
                // leaves the dialog open with no countdown.
                if (countdown > 0) {
                    countDownTimer = new CountdownDialogTimer(countdown * 1000, 1000, button);
                    countDownTimer.start();
                }
            }
        }

        if (event instanceof KeyValue) {
            KeyValue value = (KeyValue) event;
            // SECRET_FORCE_OUT shows the value in a dialog that ends in onLeaveRoom(8);
            // SESSION_EXPIRE logs out and ignores the value.
            if ("SECRET_FORCE_OUT".equals(value.key)) {
                onResult(value.value);
            } else if ("SESSION_EXPIRE".equals(value.key)) {
                logoutOnSessionExpire(value.value);
            }
        }

        if (event instanceof TimedEvent) {
            TimedEvent timedEvent = (TimedEvent) event;
            // Each TimedEvent builds a new dialog from its timestamp and tag; when the dialog's
            // listener fires, onLeaveRoom(9) is called.
            KickPersonDialog countDownDialog = new KickPersonDialog(activity, false);
            countDownDialog.setKickInfo(timedEvent.timestamp, timedEvent.tag);
            countDownDialog.setKickPersonListener(() -> onLinkEnded());
            countDownDialog.show();
        }
    }

    /**
     * Button handler of the type-10 dialog: it cancels the dialog, disables the user-info cache
     * while in a room, and stops the countdown.
     */
    private void dismissDialog(Dialog dialog) {
        dialog.cancel();
        if (RoomManager.ins().isInRoom) {
            UserInfoDialogCache.getInstance().setEnabled(false);
        }

        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Dismiss listener of the type-10 dialog; the dialog argument is unused.
     */
    private void cancelCountdown(DialogInterface dialog) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }


    private void onLinkEnded() {
        onLeaveRoom(9);
    }

    private void onResult(String value) {
        InkeDialogOneButton button = InkeDialogOneButton.newInstance(getActivity());
        button.setContent(value);
        // Back and outside touches cannot close this dialog, so it ends through confirm or the
        // 5000 ms timeout, and each of those paths calls onLeaveRoom(8).
        button.setCancelable(false);
        button.setCanceledOnTouchOutside(false);
        button.setOnConfirmListener(dialog -> onDialogDismissed(dialog));
        button.show();
        if (RoomManager.ins().isInRoom) {
            UserInfoDialogCache.getInstance().setEnabled(true);
        }

        // The posted Runnable is run directly by the Handler and does not pass through
        // WeakHandler's reference check.
        handler.postDelayed(() -> dismissButtonDialog(button), 5000);
    }

    private void onDialogDismissed(Dialog dialog) {
        dialog.dismiss();
        onLeaveRoom(8);
    }

    private void dismissButtonDialog(InkeDialogOneButton button) {
        // Exceptions from dismiss are printed and ignored, so onLeaveRoom(8) still runs.
        try {
            button.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        onLeaveRoom(8);
    }

    private void logoutOnSessionExpire(String value) {
        LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);
        loginService.logout();
    }

    /**
     * A ResumeEvent closes the room: room state is reset and the host activity finishes.
     */
    public void onEventMainThread(ResumeEvent resumeEvent) {
        closeRoom();
    }

    protected void registerEventListeners() {
        // The isRegistered check keeps repeated calls from registering this subscriber twice,
        // which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        // 3016 closes the room, 2050 requests room info, and 3014 passes its payload as text to
        // onMessageReceived.
        MessageDispatcher.getInstance().register(3016, closeListener);
        MessageDispatcher.getInstance().register(2050, roomInfoListener);
        MessageDispatcher.getInstance().register(3014, messageListener);
    }

    protected void unregisterEventListeners() {
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);

        MessageDispatcher.getInstance().unregister(3016, closeListener);
        MessageDispatcher.getInstance().unregister(2050, roomInfoListener);
        MessageDispatcher.getInstance().unregister(3014, messageListener);
    }

    /**
     * Each listener lives in a field so that unregister receives the same instance that register
     * got.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private MessageListener closeListener = (what, arg1, arg2, payload) -> {
        onCloseRoomEvent(what, arg1, arg2, payload);
    };

    @SuppressWarnings("FieldCanBeLocal")
    private MessageListener messageListener = (what, arg1, arg2, payload) -> {
        onMessageEvent(what, arg1, arg2, payload);
    };

    private void onCloseRoomEvent(int what, int arg1, int arg2, Object payload) {
        onRoomClosed();
    }

    private void onMessageEvent(int what, int arg1, int arg2, Object payload) {
        // String.valueOf turns a null payload into the text "null".
        onMessageReceived(String.valueOf(payload));
    }

    /**
     * Room state is reset before the activity finishes; subclasses clear their views in
     * clearRoomViews.
     */
    public void closeRoom() {
        resetRoomState();
        closeActivity();
    }

    private void closeActivity() {
        activity.finish();
    }

    public void resetRoomState() {
        AdminManager.getInstance().setAdmin(false);
        clearRoomViews();
    }

    /**
     * Time of the last accepted room-info request in ms; -1 means no request has been accepted
     * yet.
     */
    private long lastRequestTime = -1;

    private MessageListener roomInfoListener = (what, arg1, arg2, payload) -> {
        onRoomInfoEvent(what, arg1, arg2, payload);
    };


    private void onRoomInfoEvent(int what, int arg1, int arg2, Object payload) {
        onLinkStarted();
    }

    /**
     * With no network this shows a toast and stops; on 2G it only warns and carries on. A request
     * within 3000 ms of the last accepted one is dropped: after one accepted at 10000, a call at
     * 12500 returns and one at 13001 goes on. The timestamp is updated even when room info is
     * already loaded and nothing is sent.
     */
    private void onLinkStarted() {
        if (Network.getNetworkMode() == Network.NetworkMode.NO_AVAILABLE_NETWORK) {
            ToastUtils.show(AppContext.getString(R.string.network_no_avaliable_sixin));
            return;
        }
        if (Network.isNetwork2G()) {
            ToastUtils.show(AppContext.getString(R.string.room_live_net_2g));
        }
        if (-1 != this.lastRequestTime && System.currentTimeMillis() - this.lastRequestTime <= 3000) {
            return;
        }

        this.lastRequestTime = System.currentTimeMillis();

        if (!RoomManager.ins().roominfoGetted) {
            if (roomInfoLoader == null) {
                // The task is created once and reused; it is executed with the current live id,
                // which is "0" before any live is bound.
                roomInfoLoader = new LiveInfoTask(resultCallback, handler);
            }
            roomInfoLoader.execute(this.getLiveId());
        }
    }

    /**
     * Handed to LiveInfoTask on creation and set to null in onDestroy.
     */
    private ModelCallback<LiveResultModel> resultCallback = model -> onRoomInfoLoaded(model);

    private void onRoomInfoLoaded(LiveResultModel model) {
        bindLive(model.live);
    }


    protected void bindLive(LiveModel live) {
        // live is assigned even when it is null, but a null live leaves creator and RoomManager
        // unchanged and skips onLiveBound.
        this.live = live;
        if (this.live == null) {
            return;
        }

        RoomManager.ins().setCurrentLive(this.live);
        creator = live.creator;
        RoomManager.ins().creator = creator;
        IKLog.info("fm fragment creator " + creator);
        // Once this flag is set, onLinkStarted sends no further room-info requests while it stays
        // set.
        RoomManager.ins().roominfoGetted = true;
        onLiveBound(live);
    }

    /**
     * Makes only the finish container and the room background visible among the container's direct
     * children and hides all others; a null or empty container is left as it is.
     */
    protected void showOnlyFinishAndBg(ViewGroup container) {
        if (container == null) {
            return;
        }
        int count = container.getChildCount();
        if (count == 0) {
            return;
        }
        for (int i = 0; i < count; i++) {
            View child = container.getChildAt(i);
            if (child.getId() != R.id.finish_container && child.getId() != R.id.room_bg_sdv) {
                child.setVisibility(View.GONE);
            } else {
                child.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Called from the constructor, before subclass fields are initialized.
     */
    protected abstract List<RoomSubModuleListener> getRoomSubModules();

    protected abstract void onLiveBound(LiveModel live);

    protected abstract void clearRoomViews();

    /**
     * Called when dispatcher message 3016 arrives.
     */
    public abstract void onRoomClosed();

    /**
     * Receives the payload text of dispatcher message 3014; empty here.
     */
    public void onMessageReceived(String msg) {

    }

    @Override
    public void onMessage(PublicMessage message) {
        if (message == null) {
            return;
        }
        // Each non-null public message is posted again as a PublicMessageShowEvent.
        EventBus.getDefault().post(new PublicMessageShowEvent(message));
    }

    public String getLiveId() {
        // "0" is the fallback when no live is bound, and getRoomId2 likewise returns 0 without a
        // live or room.
        return live != null ? live.id : "0";
    }

    public int getRoomId2() {
        return live != null && live.room != null ? live.room.id : 0;
    }

    @Override
    public View getRoomView() {
        return getView();
    }

    @Override
    public View getRootView() {
        return getView();
    }

    @Override
    public Activity getHostActivity() {
        return getActivity();
    }

    public String getUserRole() {
        return this.isCreator() ? "liver" : "user";
    }

    @Override
    public boolean isCreator() {
        LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);
        // False when no creator is bound or LoginService is absent; otherwise the creator's id is
        // compared with the logged-in uid.
        return this.creator != null && loginService != null && this.creator.id == loginService.getUid();
    }

    @Override
    public Activity getActivity2() {
        return this.getActivity();
    }

    public void showUserHome(int userId) {
        DMGT.gotoOtherUserHome((Context) this.getActivity(), userId);
    }

    @Override
    public LiveModel getLiveModel() {
        return this.live;
    }


    @Override
    public void onStart() {
        super.onStart();
        subModuleManager.dispatchStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        subModuleManager.dispatchResume();
        // Each resume with a bound live builds a new CommercialQueueManager for its id and starts
        // a gift delegate when centerView offers one.
        if (this.live != null) {

            CommercialQueueManager mCommercialQueueManager = new CommercialQueueManager();
            mCommercialQueueManager.setLiveId(this.live.id);
            GiftDelegate giftDelegate = createGiftDelegate(mCommercialQueueManager, this.live);
            if (giftDelegate != null) {
                giftDelegate.onStart();
            }

        }

    }

    /**
     * Returns null unless centerView and its continue-gift delegate both exist; the delegate's
     * view is attached with a width of 300 dp converted to pixels.
     */
    public GiftDelegate createGiftDelegate(CommercialQueueManager mCommercialQueueManager, LiveModel live) {
        if (centerView != null && centerView.getContinueGiftDelegate() != null) {
            int width = DensityUtils.dpToPx(AppContext.getContext(), 300.0F);
            GiftDelegate delegate = centerView.getContinueGiftDelegate().bind(mCommercialQueueManager, live.id, ContinueGiftPresenter.SINGLE_LOOP_TAG);
            delegate = delegate.attachView(width);
            return delegate;
        }
        return null;
    }

    @Override
    public void onPause() {
        super.onPause();
        subModuleManager.dispatchPause();
    }


    @Override
    public void onStop() {
        super.onStop();
        subModuleManager.dispatchStop();
    }

    public void stopLive() {

    }

    public void showLoading() {

    }

    public void onPlayStop() {

    }

    public void onResumeLive() {

    }

    @Override
    public void onPauseLive() {

    }

    public void setRoomBg(String bg) {

    }

    public void hideStatusTips() {

    }

    public void onPlayStart() {

    }

    public void refreshView() {

    }

    @Override
    public void resetPlayer() {

    }

    public void showStatusTips(String statusTips) {

    }

    public boolean isLandscape() {
        return false;
    }

    public void setRoomBgUrl(String bgUrl) {

    }

    public void loadUrl(String url) {

    }

    public void hideLoading() {

    }

    public void setRoomBgColor(String bgColor) {

    }

    @Override
    public int getPlayState() {
        return 0;
    }

    /**
     * Called with 8 after the force-out dialog and with 9 after the timed-event dialog; empty
     * here.
     */
    public void onLeaveRoom(int isPlus) {

    }

    public boolean isLinking() {
        return false;
    }


    public void setCpValues(int cp1, int cp2, int cp3, int cp4, int cp5) {

    }

    public void updateGuest(int guestid, boolean clear) {

    }

    @Override
    public RoomUserPkManager getRoomPkManager() {
        return null;
    }

    public void setBottomVisible(boolean show) {

    }

    public void hideControls(boolean anim) {

    }

    public void setPlaying(boolean play) {

    }

    @Override
    public boolean isPlaying() {
        return false;
    }

    @Override
    public void shareRecord(Activity activity, LiveModel live, String nickname, String momentContent, RecordShareEntity entity) {

    }

    @Override
    public void showAdsTask(LiveAdsListEntity.TasksBean bean) {

    }

    @Override
    public boolean isPkRunning() {
        return false;
    }

    @Override
    public void setControlListener(ControlLayoutProvider controlLayoutProvider) {

    }

    @Override
    public void setVideoPlayer(VideoPlayer videoPlayer) {

    }

    public void setControlVisible(boolean show) {

    }

    /**
     * Holds the fragment weakly, so a plain message that arrives after the fragment is collected
     * is dropped; otherwise it gets the default Handler handling, which does nothing.
     */
    static class WeakHandler extends Handler {
        private WeakReference<RoomBaseFragment> activityRef;

        WeakHandler(RoomBaseFragment activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            RoomBaseFragment activity = activityRef.get();
            if (activity == null) {
                return;
            }
            super.handleMessage(msg);
        }

    }
}
