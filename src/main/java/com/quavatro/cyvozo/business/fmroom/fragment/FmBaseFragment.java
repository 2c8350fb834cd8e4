/*
 * Base fragment for an FM audio room: it forwards every lifecycle step to a SubModuleManager,
 * subscribes to EventBus and MessageDispatcher messages, and turns them into dialogs or room
 * exits. Room data arrives through requestRoomInfo or updateLiveModel and then onLiveModelLoaded,
 * which stores the LiveModel here and in RoomManager before calling the subclass hook onLiveReady.
 * Kick-out and force-out dialogs run a five-second countdown, and when it expires the room is
 * exited. Listeners are registered in onActivityCreated and removed in onDestroy, so the two calls
 * must stay paired. Many interface methods are empty defaults for subclasses to override.
 */
package com.quavatro.cyvozo.business.fmroom.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.dialog.DialogHelper;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogOneButton;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.suit.BaseFragment;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.audio.club.presentation.club.ClubPermissionManager;
import com.quavatro.cyvozo.business.fmroom.gift.CommercialQueueManager;
import com.quavatro.cyvozo.business.fmroom.gift.GiftDelegate;
import com.quavatro.cyvozo.business.fmroom.view.FmAudienceCenterView;
import com.quavatro.cyvozo.business.game.live.event.TimedEvent;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.admin.model.AdminManager;
import com.quavatro.cyvozo.business.room.adsvideo.entity.LiveAdsListEntity;
import com.quavatro.cyvozo.business.room.entity.PublicMessage;
import com.quavatro.cyvozo.business.room.entity.live.LiveResultModel;
import com.quavatro.cyvozo.business.room.events.RoomMessages;
import com.quavatro.cyvozo.business.room.liveinfo.LiveInfoTask;
import com.quavatro.cyvozo.business.room.model.manager.PublicMessageManager;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.roompk.manager.RoomUserPkManager;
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
import com.cyvozo.gift.delegate.continuegift.presenter.ContinueGiftPresenter;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Fm房间的基类
 */

public abstract class FmBaseFragment extends BaseFragment implements PublicMessageManager.DispatchListener2, AudioRoomPlayView {
    protected FmAudienceCenterView audienceCenterView;
    protected CyvoZoBaseActivity activity;
    private LiveInfoTask roomInfoRequest = null;
    public LiveModel liveModel = null;
    protected UserModel creator = null;
    /**
     * Holds the fragment only weakly and forwards plain messages only while it is still reachable.
     * Runnables posted with postDelayed are run by Handler directly and never pass through
     * handleMessage, so onDestroy removes forceOutRunnable itself.
     */
    public Handler handler = new WeakFragmentHandler(this);
    /**
     * Countdown for the latest type-10 public-message dialog; null when no countdown is running.
     */
    private CountDownTimer messageTimer;
    private CountDownTimer kickOutTimer;
    /**
     * Pending five-second auto-exit for the force-out dialog; kept so that confirming the dialog
     * or destroying the fragment can remove it from the handler.
     */
    private Runnable forceOutRunnable;
    /**
     * Time of the last room-info attempt in epoch milliseconds; -1 means no attempt yet, which
     * skips the three-second throttle.
     */
    private long lastRequestTime = -1L;

    /**
     * Built in the constructor and driven by every lifecycle callback below, in the same order as
     * the fragment's own callbacks.
     */
    final SubModuleManager subModuleManager;

    /**
     * Called from the FmBaseFragment constructor, so a subclass implementation runs before that
     * subclass's own field initializers and constructor body.
     */
    abstract List<RoomSubModuleListener> createSubModules();

    /**
     * Looks a submodule up by class in the manager built from createSubModules.
     */
    public <T extends RoomSubModuleListener> T getSubModule(Class<? extends T> clazz) {
        return subModuleManager.getModule(clazz);
    }


    FmBaseFragment() {
        subModuleManager = new SubModuleManager(createSubModules());
    }


    /**
     * The cast requires the host activity to be a CyvoZoBaseActivity; any other host throws
     * ClassCastException here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        subModuleManager.dispatchCreate(savedInstanceState);
        activity = (CyvoZoBaseActivity) getActivity();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Listeners are registered here and removed in onDestroy; PublicMessageManager then
        // delivers messages to onMessage.
        subModuleManager.dispatchBundle(savedInstanceState);
        registerListeners();
        PublicMessageManager.getInstance().setListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        subModuleManager.dispatchViewCreated(view);
    }

    @Override
    public void onDestroy() {
        // Submodules are torn down first, then all bus listeners, so no event reaches this
        // fragment while its state is being released.
        subModuleManager.dispatchDestroy();
        unregisterListeners();
        liveResultCallback = null;
        if (roomInfoRequest != null) {
            roomInfoRequest.cancel();
        }
        if (audienceCenterView != null) {
            audienceCenterView.destroyGiftDelegate();
        }
        // Removing the pending runnable stops a delayed onStatusChanged(8) from firing after the
        // fragment is gone.
        if (forceOutRunnable != null) {
            handler.removeCallbacks(forceOutRunnable);
            forceOutRunnable = null;
        }
        super.onDestroy();
    }


    /**
     * The three instanceof checks are independent, so an object goes through every branch whose
     * type it matches.
     */
    public void onEventMainThread(Object object) {
        if (object == null) {
            return;
        }
        if (object instanceof PublicMessage) {
            PublicMessage mPublicMessage = (PublicMessage) object;
            // Only type-10 messages with non-empty content open a dialog. For example, time = 5
            // starts a 5000 ms countdown with 1000 ms ticks that updates the button label and
            // dismisses the dialog at the end.
            if (!TextUtils.isEmpty(mPublicMessage.content) && 10 == mPublicMessage.type) {
                int seconds = mPublicMessage.time;
                InkeDialogOneButton inkeDialogOneButton = DialogHelper.showOneButtonDialog(getActivity(), mPublicMessage.content, dialog -> cancelDialog(dialog));

                if (RoomManager.ins().isInRoom) {
                    UserInfoDialogCache.getInstance().setEnabled(true);
                }
                inkeDialogOneButton.setOnDismissListener(dialog -> cancelMessageTimer(dialog));
                // A previous countdown is cancelled and its onFinish is called directly, which
                // dismisses the older dialog so only the newest one stays open.
                if (messageTimer != null) {
                    messageTimer.cancel();
                    messageTimer.onFinish();
                    messageTimer = null;
                }
                // With time zero or negative no timer starts, and the dialog stays open until the
                // user confirms it.
                if (seconds > 0) {
                    messageTimer = new MessageCountdownTimer(seconds * 1000, 1000, inkeDialogOneButton);
                    messageTimer.start();
                }
            }
        }
        if (object instanceof KeyValue) {
            KeyValue keyValue = (KeyValue) object;
            // SECRET_FORCE_OUT shows its value as the dialog text; SESSION_EXPIRE logs the user
            // out through LoginService.
            if ("SECRET_FORCE_OUT".equals(keyValue.key)) {
                showForceOutDialog(keyValue.value);
            } else if ("SESSION_EXPIRE".equals(keyValue.key)) {
                logout(keyValue.value);
            }
        }

        if (object instanceof TimedEvent) {
            TimedEvent event = (TimedEvent) object;
            // The kick dialog receives the event's timestamp and tag, and confirming it reports
            // status 9 through onStatusChanged.
            KickPersonDialog kickPersonDialog = new KickPersonDialog(activity, false);
            kickPersonDialog.setKickInfo(event.timestamp, event.tag);
            kickPersonDialog.setKickPersonListener(() -> onKickPersonConfirmed());
            kickPersonDialog.show();
        }
    }

    /**
     * Confirm handler for the public-message dialog: it reverses the setEnabled(true) made when
     * the dialog opened and stops the countdown. The dismiss listener also clears the timer, and
     * both checks are null-safe, so running them twice is harmless.
     */
    private void cancelDialog(Dialog dialog) {
        dialog.cancel();
        if (RoomManager.ins().isInRoom) {
            UserInfoDialogCache.getInstance().setEnabled(false);
        }
        if (null != messageTimer) {
            messageTimer.cancel();
            messageTimer = null;
        }
    }

    /**
     * Runs on every dismissal of the message dialog, including the one triggered by the timer's
     * own onFinish.
     */
    private void cancelMessageTimer(DialogInterface dialogInterface) {
        if (null != messageTimer) {
            messageTimer.cancel();
            messageTimer = null;
        }
    }

    private void onKickPersonConfirmed() {
        onStatusChanged(9);
    }

    /**
     * The dialog cannot be cancelled by back or by an outside tap, so it ends in status 8 either
     * through the confirm button or through the runnable posted below after 5000 ms.
     */
    private void showForceOutDialog(String message) {
        final InkeDialogOneButton inkeDialogOneButton = InkeDialogOneButton.newInstance(getActivity());
        inkeDialogOneButton.setContent(message);
        inkeDialogOneButton.setCancelable(false);
        inkeDialogOneButton.setCanceledOnTouchOutside(false);
        inkeDialogOneButton.setOnConfirmListener(dialog -> confirmForceOut(dialog));
        inkeDialogOneButton.show();

        if (RoomManager.ins().isInRoom) {
            UserInfoDialogCache.getInstance().setEnabled(true);
        }

        forceOutRunnable = () -> dismissAndExit(inkeDialogOneButton);
        handler.postDelayed(forceOutRunnable, 5 * 1000L);
    }

    /**
     * The pending auto-exit is removed before reporting status 8, so a manual confirmation reports
     * the exit only once.
     */
    private void confirmForceOut(Dialog dialog) {
        if (forceOutRunnable != null) {
            handler.removeCallbacks(forceOutRunnable);
            forceOutRunnable = null;
        }
        dialog.dismiss();
        onStatusChanged(8);
    }

    /**
     * Exceptions from dismiss are swallowed so that the status change still happens even if the
     * dialog can no longer be dismissed.
     */
    private void dismissAndExit(InkeDialogOneButton inkeDialogOneButton) {
        try {
            inkeDialogOneButton.dismiss();
        } catch (Exception ignored) {
        }
        onStatusChanged(8);
    }

    /**
     * Only the LoginService logout is performed; the message text is not shown.
     */
    private void logout(String message) {
        ServiceLocator.getInstance().getService(LoginService.class).logout();
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(ResumeEvent resumeEvent) {
        closeRoom();
    }

    protected void registerListeners() {
        // The isRegistered guard keeps a second call from registering the same subscriber twice,
        // which greenrobot EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Ids 3016, 3026, 2050 and 3014 route to the room-ended, forced-exit, network and
        // kick-message handlers below.
        MessageDispatcher.getInstance().register(3016, roomEndedListener);
        MessageDispatcher.getInstance().register(3026, forceExitListener);
        MessageDispatcher.getInstance().register(2050, networkListener);
        MessageDispatcher.getInstance().register(3014, messageListener);
    }

    /**
     * Unregistration relies on passing the same listener instances, which is why the listeners are
     * stored in fields rather than created here.
     */
    protected void unregisterListeners() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        MessageDispatcher.getInstance().unregister(3016, roomEndedListener);
        MessageDispatcher.getInstance().unregister(3026, forceExitListener);
        MessageDispatcher.getInstance().unregister(2050, networkListener);
        MessageDispatcher.getInstance().unregister(3014, messageListener);
    }

    private MessageListener roomEndedListener = (i1, i2, i3, object) -> onRoomEndedEvent(i1, i2, i3, object);

    private void onRoomEndedEvent(final int msg_id, int arg1, int arg2, final Object object) {
        onRoomEnded();
    }

    private MessageListener forceExitListener = (i1, i2, i3, object) -> onSessionExpiredEvent(i1, i2, i3, object);

    private void onSessionExpiredEvent(int msg_id, int arg1, int arg2, final Object object) {
        exitRoom(7);
    }

    private MessageListener messageListener = (i1, i2, i3, object) -> onKickMessageEvent(i1, i2, i3, object);

    /**
     * The payload is converted with String.valueOf, so a null payload becomes the text "null".
     */
    private void onKickMessageEvent(int msg_id, int arg1, int arg2, final Object object) {
        showKickOutDialog(String.valueOf(object));
    }

    /**
     * The room creator never sees this dialog. Everyone else gets a non-cancellable dialog whose
     * button counts down from 5 and ends in exitRoom(6) through back, confirm or timer expiry.
     */
    private void showKickOutDialog(String message) {
        if (ClubPermissionManager.isCreator()) {
            return;
        }

        FmInkeDialogOneButton inkeDialogOneButton = FmInkeDialogOneButton.create(getActivity());
        inkeDialogOneButton.setContent(message);
        inkeDialogOneButton.hideTitle();

        inkeDialogOneButton.setCancelable(false);
        inkeDialogOneButton.setCanceledOnTouchOutside(false);
        inkeDialogOneButton.setRightBtnTextColor(getContext().getResources().getColor(R.color.inke_color_4));
        inkeDialogOneButton.setOnKeyListener((dialog, keyCode, event) -> onKickDialogKey(dialog, keyCode, event));
        inkeDialogOneButton.setOnDismissListener(dialog -> cancelKickTimer(dialog));
        inkeDialogOneButton.setBtnText(String.format(AppContext.getString(R.string.kick_out_confirm), 5));
        inkeDialogOneButton.setOnConfirmListener(dialog -> confirmKickOut(dialog));
        try {
            // If the activity is finishing, the dialog is not shown but the timer still starts, so
            // exitRoom(6) runs after five seconds anyway.
            if (!getActivity().isFinishing()) {
                inkeDialogOneButton.show();
            }
            // An older kick timer is cancelled so that only one countdown can trigger exitRoom.
            if (kickOutTimer != null) {
                kickOutTimer.cancel();
            }
            kickOutTimer = new KickOutTimer(5 * 1000, 1000, inkeDialogOneButton, this);
            kickOutTimer.start();

            if (RoomManager.ins().isInRoom) {
                UserInfoDialogCache.getInstance().setEnabled(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the first back-key event counts, because repeated events from a held key have a repeat
     * count above zero. Returning true consumes the key so the dialog does not handle it as well.
     */
    private boolean onKickDialogKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            dialog.dismiss();
            exitRoom(6);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Dismiss listener: any dismissal, whether by back, confirm or timer, stops the countdown so
     * it cannot exit a second time.
     */
    private void cancelKickTimer(DialogInterface dialog) {
        if (null != kickOutTimer) {
            kickOutTimer.cancel();
            kickOutTimer = null;
        }
    }

    private void confirmKickOut(Dialog dialog) {
        dialog.dismiss();
        exitRoom(6);
        if (null != kickOutTimer) {
            kickOutTimer.cancel();
            kickOutTimer = null;
        }
    }

    /**
     * A host fragment reports the status value and leaves the response to its onStatusChanged; an
     * audience fragment closes the room and finishes the activity at once.
     */
    private void exitRoom(int endstate) {
        if (this instanceof FmHostFragment) {
            onStatusChanged(endstate);
        } else {
            closeRoom();
        }
    }

    /**
     * The room is left before the activity finishes, so the leave notice and releaseResources run
     * while the fragment still holds its live model.
     */
    public void closeRoom() {
        leaveRoom();
        finishActivity();
    }

    private void finishActivity() {
        activity.finish();
    }

    public void leaveRoom() {
        // Uses room id 0 when no live model has been loaded.
        RoomMessages.notifyRoomLeaveById(getRoomId(), false);
        AdminManager.getInstance().setAdmin(false);
        releaseResources();
    }


    private MessageListener networkListener = (i1, i2, i3, object) -> onNetworkChangedEvent(i1, i2, i3, object);

    private void onNetworkChangedEvent(final int msg_id, int arg1, int arg2, final Object object) {
        requestRoomInfo();
    }

    /**
     * Called on each network change. With no network it does nothing; on 2G it warns but still
     * continues.
     */
    private void requestRoomInfo() {
        if (Network.getNetworkMode() == Network.NetworkMode.NO_AVAILABLE_NETWORK) {
            return;
        }
        if (Network.isNetwork2G()) {
            ToastUtils.show(AppContext.getString(R.string.room_live_net_2g));
        }

        // Throttle: with lastRequestTime = 10,000 and now = 12,500, the gap is 2,500 ≤ 3,000 and
        // the call returns; at now = 13,001 it goes ahead.
        if (-1 != lastRequestTime) {
            long now = System.currentTimeMillis();
            if ((now - lastRequestTime) <= 3000) {
                return;
            }
        }
        // The timestamp is updated even when room info is already loaded, so the throttle window
        // restarts on every call that passes it.
        lastRequestTime = System.currentTimeMillis();

        // Once onLiveModelLoaded has set roominfoGetted, later network changes send no request.
        // The task is created once and reused, with live id "0" if no model exists yet.
        if (!RoomManager.ins().roominfoGetted) {
            if (null == roomInfoRequest) {
                roomInfoRequest = new LiveInfoTask(liveResultCallback, handler);
            }
            roomInfoRequest.execute(getLiveId());
        }
    }

    private ModelCallback<LiveResultModel> liveResultCallback = model -> onLiveResult(model);

    private void onLiveResult(LiveResultModel object) {
        onLiveModelLoaded(object.live);
    }


    /**
     * The field is assigned even when the model is null, but the early return then leaves
     * RoomManager, creator and roominfoGetted unchanged and onLiveReady is not called. Both
     * requestRoomInfo and updateLiveModel lead here.
     */
    protected void onLiveModelLoaded(LiveModel liveModel) {
        this.liveModel = liveModel;
        if (this.liveModel == null) return;
        RoomManager.ins().setCurrentLive(this.liveModel);
        this.creator = this.liveModel.creator;
        RoomManager.ins().creator = this.creator;
        IKLog.info("fm fragment creator " + creator);
        RoomManager.ins().roominfoGetted = true;
        onLiveReady(liveModel);
    }

    @Override
    public void onLayoutComplete(int portrait, int liveWindowWidth, int liveWindowHeight, int previewWidth, int previewHeight) {

    }

    /**
     * Only direct children are touched: finish_container and room_bg_sdv become visible and every
     * other child becomes GONE.
     */
    protected void updateChildVisibility(ViewGroup root) {
        if (root == null) {
            return;
        }
        int cnt = root.getChildCount();
        if (cnt == 0) return;

        for (int i = 0; i < cnt; i++) {
            View child = root.getChildAt(i);
            if (child.getId() == R.id.finish_container || child.getId() == R.id.room_bg_sdv) {
                child.setVisibility(View.VISIBLE);
            } else {
                child.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Re-posts each non-null public message on EventBus as a PublicMessageShowEvent.
     */
    @Override
    public void onMessage(PublicMessage message) {
        if (message == null) return;
        EventBus.getDefault().post(new PublicMessageShowEvent(message));
    }

    static class WeakFragmentHandler extends Handler {
        private WeakReference<FmBaseFragment> fragmentRef;

        WeakFragmentHandler(FmBaseFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (fragmentRef == null || fragmentRef.get() == null) {
                return;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * One-button dialog that can dismiss itself without touching a finishing or destroyed
     * activity.
     */
    private static class FmInkeDialogOneButton extends InkeDialogOneButton {
        public FmInkeDialogOneButton(Context context) {
            super(context);
        }


        public static FmInkeDialogOneButton create(Context context) {
            return new FmInkeDialogOneButton(context);
        }

        /**
         * The cast requires getContext() to be a ContextWrapper. Activity.isDestroyed exists only
         * from API 17 (JELLY_BEAN_MR1), so older devices check isFinishing alone. A non-Activity
         * base context is dismissed without checks.
         */
        public FmInkeDialogOneButton dismissIfActive() {
            if (isShowing()) {
                Context baseContext = ((ContextWrapper) getContext()).getBaseContext();
                if (baseContext instanceof Activity) {
                    Activity activity = (Activity) baseContext;
                    if (!activity.isFinishing()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            if (!activity.isDestroyed()) {
                                dismiss();
                            }
                        } else {
                            dismiss();
                        }
                    }
                } else {
                    dismiss();
                }
            }
            return this;
        }
    }

    /**
     * Holds the fragment strongly, so while the countdown runs the fragment is kept alive and
     * onFinish can still call exitRoom(6).
     */
    private static class KickOutTimer extends CountDownTimer {
        private FmInkeDialogOneButton dialog;
        private FmBaseFragment fragment;

        KickOutTimer(long millisInFuture, long countDownInterval, FmInkeDialogOneButton dialog, FmBaseFragment fragment) {
            super(millisInFuture, countDownInterval);
            this.dialog = dialog;
            this.fragment = fragment;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates: 4,998 ms remaining shows 4.
            int second = (int) (millisUntilFinished / 1000);
            String title = String.format(AppContext.getString(R.string.kick_out_confirm), second);
            dialog.setBtnText(title);
        }

        @Override
        public void onFinish() {
            if (null != dialog && dialog.isShowing()) {
                dialog.dismissIfActive();
            }
            fragment.exitRoom(6);
        }
    }

    /**
     * Countdown for the type-10 message dialog; it updates the confirm button label each second
     * and dismisses the dialog when time runs out.
     */
    private static class MessageCountdownTimer extends CountDownTimer {
        private InkeDialogOneButton button;

        MessageCountdownTimer(long millisInFuture, long countDownInterval, InkeDialogOneButton button) {
            super(millisInFuture, countDownInterval);
            this.button = button;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            int second = (int) (millisUntilFinished / 1000);
            if (null != button) {
                button.setBtnText("确认 （" + second + "s ）");
            }
        }

        @Override
        public void onFinish() {
            if (null != button) {
                // The reference is cleared after dismissal, so an extra onFinish call, as made
                // from onEventMainThread, does nothing.
                button.dismiss();
                button = null;
            }
        }
    }

    /**
     * Returns false until an audience view exists; otherwise the view decides whether the point
     * falls inside its area.
     */
    public boolean isInAudienceArea(float x, float y) {
        if (audienceCenterView == null) return false;
        return audienceCenterView.handleOutsideTouch(x, y);
    }

    /**
     * Returns "0" as the live id until a model is loaded; requestRoomInfo sends this value when no
     * model is present.
     */
    protected String getLiveId() {
        if (liveModel != null) {
            return liveModel.id;
        }
        return "0";
    }

    protected int getRoomId() {
        if (liveModel != null && liveModel.room != null) {
            return liveModel.room.id;
        }
        return 0;
    }

    @Override
    public View getContentView() {
        return getView();
    }

    /**
     * Returns "liver" for the room creator and "user" for everyone else.
     */
    public String getUserRole() {
        return isCreator() ? "liver" : "user";
    }

    /**
     * Compares the creator's id with the logged-in uid, and stays false until a model with a
     * creator has been loaded.
     */
    @Override
    public boolean isCreator() {
        if (creator == null) {
            return false;
        }
        int id = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        return creator.id == id;
    }


    @Override
    public Activity getHostActivity() {
        return getActivity();
    }

    @Override
    public View getRootView() {
        return getView();
    }

    @Override
    public View getRoomView() {
        return getView();
    }

    public void openUserHome(int id) {
        DMGT.gotoOtherUserHome((Context) getActivity(), id);
    }

    protected abstract void onLiveReady(LiveModel liveModel);

    @Override
    public LiveModel getLiveModel() {
        return liveModel;
    }


    /**
     * Each exit path in this class that carries a status value (6, 7, 8 or 9) ends here. The base
     * version does nothing, so without an override those paths only dismiss their dialog.
     */
    public void onStatusChanged(int callback_status) {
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
        // Every resume with a loaded model creates a fresh queue manager for this live id and
        // starts a newly bound continue-gift delegate.
        if (liveModel != null) {
            CommercialQueueManager queueManager = new CommercialQueueManager();
            queueManager.setLiveId(liveModel.id);
            GiftDelegate delegate = sendContinueGift(queueManager, liveModel);
            if (delegate != null) {
                delegate.onStart();
            }
        }

        if (audienceCenterView != null) {
            audienceCenterView.resumeGiftDelegate();
        }
    }


    /**
     * Returns null when there is no audience view or no continue-gift delegate. The 300 dp view
     * height is converted to pixels, so on a density-3 screen it becomes 900 px.
     */
    public GiftDelegate sendContinueGift(CommercialQueueManager queueManager, LiveModel liveModel) {
        if (audienceCenterView == null || audienceCenterView.getContinueGiftDelegate() == null) {
            return null;
        }
        int watchViewHeight = DensityUtils.dpToPx(AppContext.getContext(), 300.0F);
        return audienceCenterView
                .getContinueGiftDelegate()
                .bind(queueManager, liveModel.id, ContinueGiftPresenter.SINGLE_LOOP_TAG)
                .attachView(watchViewHeight);
    }

    /**
     * The following hooks do nothing and return only fixed defaults in this class.
     */
    public void onRoomReconnect() {

    }

    public void onRoomBlocked() {

    }

    public void onRoomPaused() {

    }

    public void onRoomRefresh() {

    }

    public void onGiftEnd() {

    }

    public void onCommentReceived(String comment) {

    }

    public void onGiftReceived(String gift) {

    }

    public void onJoinNotice(String notice) {

    }

    public void onLeaveNotice(String notice) {

    }

    public void onStreamStart() {

    }

    public void onNetworkError() {

    }

    public void onPlayStateChanged() {

    }

    public int getViewMode() {
        return 0;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the audience gift delegate that onResume resumes, keeping the two calls paired.
        subModuleManager.dispatchPause();
        if (audienceCenterView != null) {
            audienceCenterView.pauseGiftDelegate();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        subModuleManager.dispatchStop();
    }


    @Override
    public boolean isPkRunning() {
        return false;
    }

    public void updateState(int state, boolean enabled) {

    }

    @Override
    public void shareRecord(Activity activity, LiveModel liveModel, String share, String url, RecordShareEntity auth) {

    }

    @Override
    public void onPauseLive() {

    }

    @Override
    public void showAdsTask(LiveAdsListEntity.TasksBean tasksBean) {

    }

    @Override
    public void setControlListener(ControlLayoutProvider controlProvider) {

    }

    @Override
    public void setFullscreen(boolean full) {

    }

    public boolean isLandscape() {
        return false;
    }

    @Override
    public void setVideoPlayer(VideoPlayer videoPlayer) {

    }


    public void onMessageSent(String message) {

    }

    public void setAudienceVisible(boolean bAudience) {

    }

    public void setChatEnabled(boolean enabled) {

    }

    public void setKeyboardVisible(boolean visible) {

    }

    public boolean isMuted() {
        return false;
    }

    public boolean isMicOpened() {
        return false;
    }

    @Override
    public RoomUserPkManager getRoomPkManager() {
        // Returns null, so callers that reach this through the interface get no PK manager and
        // must check for null.
        return null;
    }

    public void onPkStart() {

    }

    // region RoomPlayView: the answers of an FM room that differ from AudioRoomPlayView's no-ops

    @Override
    public void refresh() {
    }

    /**
     * Goes through the same path as a fetched room-info result, including setting roominfoGetted
     * and calling onLiveReady.
     */
    @Override
    public void updateLiveModel(LiveModel liveModel) {
        onLiveModelLoaded(liveModel);
    }

    @Override
    public void hideControls() {
    }

    @Override
    public void resumePlayback() {
    }

    /**
     * Closing the room both leaves it and finishes the host activity.
     */
    @Override
    public void onExitRequested() {
        closeRoom();
    }

    // endregion

    public abstract void onRoomEnded();


    /**
     * Called from leaveRoom after the leave notice and the admin reset, before the activity
     * finishes.
     */
    protected abstract void releaseResources();

    /** True from the moment the room starts closing (both the host's and the audience's room). */
    public abstract boolean isRoomFinishing();
}
