/*
 * Runs the room's "fun" widgets: a wheel icon driven by RoomWheelModel events, an activity
 * countdown and voting popup driven by CommonActionEvent, and H5 web dialogs opened from either.
 * The onEventMainThread handlers are registered on EventBus in onStart and unregistered in onStop,
 * which also releases both timers and closes the tip and the voting popup. One webDialog field
 * holds the current web dialog. Each path that opens it clears the fragment's screen, and each
 * dismiss listener restores the screen and turns RoomActionHelper off. Voting results come over
 * HTTP, and when the server asks for a fixed interval, votingTimer fetches them again after each
 * success.
 */
package com.quavatro.cyvozo.business.room.ui.fragment.roomSubModule;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.view.PopupTip;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.concurrent.timer.DelayedTaskScheduler;
import com.quavatro.cyvozo.base.utils.concurrent.timer.ScheduledTask;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.entity.RoomWheelModel;
import com.quavatro.cyvozo.business.room.entity.roomparam.CommonAction;
import com.quavatro.cyvozo.business.room.helper.RoomActionHelper;
import com.quavatro.cyvozo.business.room.model.RoomDisplayState;
import com.quavatro.cyvozo.business.room.model.RoomPluginCtrl;
import com.quavatro.cyvozo.business.room.roomhavefun.VotingDialogFactory;
import com.quavatro.cyvozo.business.room.roomhavefun.VotingTracker;
import com.quavatro.cyvozo.business.room.roomhavefun.event.CommonActionEvent;
import com.quavatro.cyvozo.business.room.roomhavefun.model.VotingListModel;
import com.quavatro.cyvozo.business.room.roomhavefun.model.VotingModel;
import com.quavatro.cyvozo.business.room.roomhavefun.widget.VotingPopupWindow;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.business.room.ui.fragment.RoomFragment2;
import com.quavatro.cyvozo.business.room.ui.fragment.roomSubModule.callbacks.StoppableHandler;
import com.quavatro.cyvozo.business.room.ui.fragment.roomSubModule.callbacks.TimerUtils;
import com.quavatro.cyvozo.business.room.ui.view.RoomOperView;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.widget.TipPopupWindow;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackGiftIconUser;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.webkit.ui.InKeWebDialog;

import de.greenrobot.event.EventBus;

import java.util.List;

public class RoomHaveFunSubModule extends BaseSubModule {
    /**
     * The voting popup from the latest result that passed the display checks; it is replaced on
     * each such result and dismissed in onStop.
     */
    private VotingPopupWindow votingDialog;
    private RoomOperView roomOperView;
    private InKeWebDialog webDialog;
    /**
     * One-shot timer that refreshes voting results (expireTime - s) seconds after a countdown
     * action; each new countdown action releases it and builds a new one.
     */
    private DelayedTaskScheduler countdownTimer;
    /**
     * Polling timer for voting results; released on a failed fetch, on status 2 or 3 actions, when
     * the activity is hidden, and before each successful result schedules its successor.
     */
    private DelayedTaskScheduler votingTimer;
    /**
     * Set true only when the popup is actually shown and false when it is dismissed; click
     * tracking receives it, and dismissVotingDialogIfShowing checks it.
     */
    private boolean votingShown;
    private TipPopupWindow tipPopup;
    /**
     * Set by the tip popup's view callback, so it stays null until that callback runs and any text
     * for it is skipped until then.
     */
    private TextView tipText;

    public RoomHaveFunSubModule(RoomFragment2 fragment) {
        super(fragment);
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        // Releasing both timers stops scheduled voting fetches from running after the module has
        // stopped.
        TimerUtils.releaseTimer(countdownTimer);
        TimerUtils.releaseTimer(votingTimer);
        dismissTip();
        // Errors from dismiss are swallowed, and votingDialog is cleared only when dismiss returns
        // normally.
        if (votingDialog != null && votingDialog.isShowing()) {
            try {
                votingDialog.dismiss();
                votingDialog = null;
            } catch (Throwable ignored) {
            }
        }
    }

    @Override
    public void onPause() {
        if (webDialog != null && webDialog.isShowing()) {
            webDialog.dismiss();
        }
        dismissTip();
    }

    //////////////////////////////////////////////////////////////////////////////
    // need set
    //////////////////////////////////////////////////////////////////////////////
    public void setRoomOperView(RoomOperView roomOperView) {
        this.roomOperView = roomOperView;
    }

    //////////////////////////////////////////////////////////////////////////////
    // wheel
    //////////////////////////////////////////////////////////////////////////////
    private void showWheel(RoomWheelModel wheelModel) {

        // Only funIcon is null-checked; roomOperView itself must already be set through
        // setRoomOperView before any wheel event arrives.
        if (roomOperView.funIcon == null) {
            return;
        }

        if (fragment.isPkRunning()) {
            return;
        }

        // An empty btn_icon hides the icon, but the raw message is still forwarded to the web
        // side.
        if (TextUtils.isEmpty(wheelModel.btn_icon)) {
            roomOperView.funIcon.setVisibility(View.GONE);
            updateWheelWeb(wheelModel.original);
            return;
        }

        // is_hide 0 shows and animates the icon; any other value hides it.
        if (wheelModel.is_hide == 0) {
            roomOperView.funIcon.setVisibility(View.VISIBLE);
            roomOperView.initFunProgress();
            roomOperView.startFunTimer(wheelModel.btn_icon, true);

            // 如果是大转盘就启动webview
            if (ServiceLocator.getInstance().getService(LoginService.class).getUid() == wheelModel.user_id && wheelModel.open_wheel == 1) {
                // Reached only when the logged-in uid equals the wheel's user_id and open_wheel is
                // 1, so that user gets the dialog opened without a click; the message is then sent
                // twice, once here and once below.
                openWheelWeb(wheelModel);
                updateWheelWeb(wheelModel.original);
            }

            roomOperView.funIcon.setOnClickListener(v -> onWheelClick(wheelModel, v));
            // Each branch of showWheel ends in updateWheelWeb, so the latest original message
            // always reaches RoomActionHelper.
            updateWheelWeb(wheelModel.original);
        } else {
            roomOperView.funIcon.setVisibility(View.GONE);
            updateWheelWeb(wheelModel.original);
        }
    }

    private void onWheelClick(RoomWheelModel wheelModel, View v) {
        // Fast repeated taps are dropped before anything opens or gets tracked.
        if (ClickUtils.isFastClick(v)) {
            return;
        }
        openWheelWeb(wheelModel);
        trackWheelIcon();
        updateWheelWeb(wheelModel.original);
    }

    private void trackWheelIcon() {
        RoomTracker.track(new TrackGiftIconUser());
    }

    private void openWheelWeb(RoomWheelModel wheelModel) {
        // pk运行时不弹出
        if (fragment.isPkRunning()) {
            return;
        }

        // plugin_id is appended as an id query parameter, with the separator chosen by whether a
        // query already exists: with plugin_id 7, "page" becomes "page?id=7" and "page?a=1"
        // becomes "page?a=1&id=7".
        String h5_url = wheelModel.h5_url;
        if (h5_url.contains("?")) {
            h5_url = h5_url + "&id=" + wheelModel.plugin_id;
        } else {
            h5_url = h5_url + "?id=" + wheelModel.plugin_id;
        }
        RoomDisplayState cleanScreenRatio = RoomActionHelper.parseCleanScreenRatio(h5_url);
        // The parsed enabled flag is forced to false, so wheel dialogs are always created with
        // enabled false whatever the URL says.
        cleanScreenRatio.enabled = false;
        // A dialog that is still showing is reused. Only a hidden or absent one is rebuilt, and a
        // rebuilt one gets a new dismiss listener.
        if (webDialog != null) {
            if (!webDialog.isShowing()) {
                webDialog = VotingDialogFactory.create(getRoomActivity(), h5_url, cleanScreenRatio.scale, cleanScreenRatio.enabled);
                webDialog.setOnDismissListener(dialogInterface -> onWebDialogDismiss(dialogInterface));
            }
        } else {
            webDialog = VotingDialogFactory.create(getRoomActivity(), h5_url, cleanScreenRatio.scale, cleanScreenRatio.enabled);
            webDialog.setOnDismissListener(dialogInterface -> onWebDialogDismiss(dialogInterface));
        }
        ////////////////////////////////////////////////////////////////////////////// 清屏
        if (cleanScreenRatio.mode == 1) {
            // A parsed mode of 1 clears the screen the same way the action paths do;
            // onWebDialogDismiss undoes it.
            fragment.enterLiveFromGuard();
            fragment.screenCleared = true;
            fragment.setControlsEnabled(true);
        }
        ////////////////////////////////////////////////////////////////////////////// 清屏
    }

    private void onWebDialogDismiss(DialogInterface dialogInterface) {
        // Nulling the field makes the next openWheelWeb build a new dialog instead of reusing a
        // dismissed one.
        webDialog = null;
        ///////////////////////////////////////////////////////////// 清屏
        fragment.screenCleared = false;
        fragment.setControlsEnabled(false);
        fragment.onRecordStop();
        RoomActionHelper.setEnabled(false);
        ///////////////////////////////////////////////////////////// 清屏
    }

    private void updateWheelWeb(String original) {
        // The message is kept as pending and also sent to whatever dialog is current at this
        // moment.
        RoomActionHelper.setPendingMessage(original);
        RoomActionHelper.sendNativeSocketMsg(webDialog, original);
    }

    ////////////////////////////////////////////////

    /**
     * 大转盘添加tips
     */
    public void showTip(String tip) {

        FragmentActivity activity = getRoomActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // The fragment gets the tip first, even when it is empty.
        fragment.logoutOnExpire(tip);

        // The first call only creates the popup, and an empty tip then falls through to the check
        // below; later calls with an empty tip close the open tip and return.
        if (tipPopup == null) {
            tipPopup = TipPopupWindow.create(getRoomActivity(), R.layout.turntable_popup_tip_one_line, false, PopupTip.ALT_STYLE, this::bindTipText);
        } else {
            if (TextUtils.isEmpty(tip)) {
                dismissTip();
                return;
            }
        }

        if (!TextUtils.isEmpty(tip) && roomOperView.funIcon != null) {
            //需要先关闭上一个再显示
            if (tipPopup.isShowing()) {
                dismissTip();
            }

            // Showing is delayed 500 ms on funIcon, and the text is set now, so the popup appears
            // with the new text.
            roomOperView.funIcon.postDelayed(this::showTipPopup, 500);

            if (tipText != null) {
                tipText.setText(tip);
            }
        }
    }

    /**
     * View callback handed to TipPopupWindow.create; it captures the text view used by showTip.
     */
    private void bindTipText(View view) {
        tipText = view.findViewById(R.id.txt_content);
    }

    private void showTipPopup() {
        // Anchored above funIcon with zero offset.
        tipPopup.showAboveWithOffset(roomOperView.funIcon, 0);
    }

    public void dismissTip() {
        // Called from onStop, onPause and showTip; errors during dismiss are swallowed.
        try {
            if (tipPopup != null && tipPopup.isShowing()) {
                tipPopup.dismiss();
            }
        } catch (Throwable ignored) {
        }
    }

    public void onEventMainThread(RoomWheelModel event) {
        // The counter is reset before the wheel is redrawn, and the tip is handled last.
        roomOperView.resetFunCounter();
        showWheel(event);
        showTip(event.tips);
    }

    public void onEventMainThread(final CommonActionEvent event) {

        // Nothing runs for public lives or while PK is running.
        if (getLiveModel().isPublic()) {
            return;
        }

        if (fragment.isPkRunning()) {
            return;
        }
        try {
            List<CommonAction> actions = event.views;
            CommonAction action1 = null; // 投票
            CommonAction action2 = null;
            CommonAction action3 = null;  //清屏
            // Each of the three ids keeps its last match, so a later duplicate replaces an earlier
            // one; handling then runs in a fixed order of countdown, visibility, public.
            for (int index = 0; index < actions.size(); index++) {
                CommonAction action = actions.get(index);
                if (action != null) {
                    if ("impendant".equals(action.getId())) {
                        action1 = action;
                    } else if ("imtoastmsg".equals(action.getId())) {
                        action2 = action;
                    } else if ("impublic".equals(action.getId())) {
                        action3 = action;
                    }
                }
            }
            if (action1 != null) {
                handleCountdownAction(action1);
            }
            if (action2 != null) {
                handleVisibleAction(action2);
            }
            if (action3 != null) {
                handlePublicAction(action3);
            }
        } catch (Throwable e) {
            // Any failure in the three handlers is logged and not rethrown.
            IKLog.error("", e);
        }
    }

    private void handlePublicAction(CommonAction action) {
        int status = RoomActionHelper.getStatus(action);
        String swIcon = RoomActionHelper.getSwIcon(action);
        int pluginId = RoomActionHelper.getPluginId(action);
        String msg = action.getExt_info();
        // ext_info stays pending only for statuses other than 1 and 2; those two clear it right
        // away.
        RoomActionHelper.setPendingMessage(msg);
        if (status == 1) {
            RoomActionHelper.setPendingMessage((String) null);
        }
        // Status 2 ends the activity: the dialog closes, the fun timer and polling stop, and the
        // icon is reset.
        if (status == 2) {
            RoomActionHelper.setPendingMessage((String) null);
            try {
                if (webDialog != null && webDialog.isShowing()) {
                    webDialog.dismiss();
                }
                roomOperView.cancelFunTimer();
                TimerUtils.releaseTimer(votingTimer);
            } catch (Throwable ex) {
                IKLog.error("RoomHaveFunSubModule", "", ex);
            }
            resetOperView();
        }
        // 弹出H5清屏
        if (status == 3 && !TextUtils.isEmpty(swIcon) && !RoomActionHelper.isEnabled()) {
            // Status 3 with an icon URL while RoomActionHelper is off stops polling and opens a
            // new dialog, provided the live is not public, no PK is running, the panel is hidden
            // and runPendingTasks returns false.
            TimerUtils.releaseTimer(votingTimer);
            LiveModel liveModel = getLiveModel();
            if (liveModel != null && liveModel.isPublic()) {
                return;
            }
            if (fragment.isPkRunning()) {
                return;
            }
            if (fragment.panelShown || fragment.findSubModule(GiftWallSubModule.class).runPendingTasks()) {
                return;
            }
            RoomDisplayState displayState = RoomActionHelper.parseAspectRatio(swIcon);
            if (webDialog != null) {
                webDialog = null;
            }
            webDialog = VotingDialogFactory.create(getRoomActivity(), swIcon, displayState.scale, displayState.enabled);
            fragment.enterLiveFromGuard();
            fragment.screenCleared = true;
            fragment.setControlsEnabled(true);
            // The dismiss listener is attached after the screen is cleared, so closing the dialog
            // restores it.
            webDialog.setOnDismissListener(dialogInterface -> onActionDialogDismiss(dialogInterface));
        } else if (status == 3 && !TextUtils.isEmpty(swIcon) && RoomActionHelper.isEnabled()) {
            // When RoomActionHelper is on, the message goes to the current dialog instead of a new
            // one being opened.
            RoomActionHelper.sendNativeSocketMsg(webDialog, msg);
            TimerUtils.releaseTimer(votingTimer);
        }
    }

    private void onActionDialogDismiss(DialogInterface dialogInterface) {
        ///////////////////////////////////////////////////////////// 清屏
        fragment.screenCleared = false;
        fragment.setControlsEnabled(false);
        fragment.onRecordStop();
        RoomActionHelper.setEnabled(false);
        ///////////////////////////////////////////////////////////// 清屏
    }

    private void handleCountdownAction(CommonAction action) {
        // Visibility 0 shows the countdown only when the container, progress bar and icon all
        // exist; otherwise the else branch tears everything down.
        if (action.getVisibility() == 0 && roomOperView.funContainer != null
                && roomOperView.funProgress != null && roomOperView.funIcon != null) {
            roomOperView.initFunProgress();
            // The expiry and the cooldown s are both whole seconds; the long expiry is cast to
            // int.
            int expireTime = (int) action.getExpired_time(); //活动过期时间
            int s = RoomActionHelper.getSwCdTime(action);
            int pluginId = RoomActionHelper.getPluginId(action);
            String swIcon = RoomActionHelper.getSwIcon(action);
            String openH5Url = RoomActionHelper.getOpenH5Url(action);
            // An empty H5 URL returns from the whole method, so the voting fetch at its end is
            // skipped too.
            if (TextUtils.isEmpty(openH5Url)) {
                return;
            }
            roomOperView.startFunTimer(swIcon, false);
            roomOperView.funProgress.setOnClickListener(v -> onActionClick(openH5Url, action, v));
            //进度条绑定一个倒计时结束的监听
            roomOperView.setFunProgressBarCountdownListener();
            roomOperView.funIcon.setOnClickListener(v -> onVoteClick(openH5Url, pluginId, v));
            // With expireTime 60 and s 10 a one-shot fetch fires after (60 - 10) * 1000 = 50000
            // ms; otherwise the countdown UI is shown now.
            if (expireTime > s) {
                // The previous one-shot timer is released before a new one replaces it, so only
                // one countdown is pending.
                TimerUtils.releaseTimer(countdownTimer);
                countdownTimer = null;
                countdownTimer = new DelayedTaskScheduler();
                startCountdown(countdownTimer, action, expireTime, s);
            } else {
                roomOperView.cancelFunTimer();
                resetOperView();
                roomOperView.funContainer.setVisibility(View.VISIBLE);
                // A positive expiry shows the progress bar, so expireTime 5 and s 10 start a
                // countdown of (10000, 5000) ms; zero or less shows the plain icon.
                if (expireTime > 0) {
                    roomOperView.funIcon.setVisibility(View.GONE);
                    roomOperView.funProgress.setVisibility(View.VISIBLE);
                    // 开始计时  顶部进度条倒计时
                    roomOperView.startFunCountdown(s * 1000, expireTime * 1000);
                } else {
                    roomOperView.funProgress.setVisibility(View.GONE);
                    roomOperView.funIcon.setVisibility(View.VISIBLE);
                }
            }
        } else {
            try {
                // Hidden or missing views close the dialog, stop the fun timer and polling, and
                // reset the icon.
                if (webDialog != null && webDialog.isShowing()) {
                    webDialog.dismiss();
                }
                roomOperView.cancelFunTimer();
                TimerUtils.releaseTimer(votingTimer);
            } catch (Throwable ex) {
                IKLog.error("RoomHaveFunSubModule", "", ex);
            }
            resetOperView();
        }
        try {
            // Voting results are fetched after either branch; a failure, such as a missing live
            // model, is only logged.
            int pluginId = RoomActionHelper.getPluginId(action);
            checkVotingResults2(getRoomCode(), String.valueOf(getLiveModel().creator.id), pluginId);
        } catch (Throwable e) {
            IKLog.error("", e);
        }
    }

    private void onActionClick(String openH5Url, CommonAction action, View v) {
        // Progress-bar tap: each tap builds a new dialog and replaces the webDialog reference.
        if (ClickUtils.isFastClick(v)) {
            return;
        }

        ///////////////////////////////////////////////////////////// 清屏
        fragment.enterLiveFromGuard();
        fragment.screenCleared = true;
        fragment.setControlsEnabled(true);
        RoomDisplayState displayState = RoomActionHelper.parseAspectRatio(openH5Url);
        webDialog = VotingDialogFactory.create(getRoomActivity(), openH5Url, displayState.scale, displayState.enabled);
        webDialog.setOnDismissListener(dialogInterface -> onActionClickDismiss(dialogInterface));
        ///////////////////////////////////////////////////////////// 清屏

        VotingTracker.trackClick("click", RoomActionHelper.getPluginId(action), votingShown);
    }

    /**
     * Like the other dismiss handlers, this one restores the cleared screen state.
     */
    private void onActionClickDismiss(DialogInterface dialogInterface) {
        // webDialog is not nulled here.
        fragment.screenCleared = false;
        fragment.setControlsEnabled(false);
        fragment.onRecordStop();
        RoomActionHelper.setEnabled(false);
    }

    private void onVoteClick(String openH5Url, int pluginId, View v) {
        // Icon tap: it works like the progress-bar tap, but it tracks with the pluginId read when
        // the countdown action was handled.
        if (ClickUtils.isFastClick(v)) {
            return;
        }
        ///////////////////////////////////////////////////////////// 清屏
        fragment.enterLiveFromGuard();
        fragment.screenCleared = true;
        fragment.setControlsEnabled(true);
        RoomDisplayState displayState = RoomActionHelper.parseAspectRatio(openH5Url);
        webDialog = VotingDialogFactory.create(getRoomActivity(), openH5Url, displayState.scale, displayState.enabled);
        webDialog.setOnDismissListener(dialogInterface -> onVoteDismiss(dialogInterface));
        ///////////////////////////////////////////////////////////// 清屏

        // 点击活动按钮
        VotingTracker.trackClick("click", pluginId, votingShown);
    }

    private void onVoteDismiss(DialogInterface dialogInterface) {
        ///////////////////////////////////////////////////////////// 清屏
        fragment.screenCleared = false;
        fragment.setControlsEnabled(false);
        fragment.onRecordStop();
        RoomActionHelper.setEnabled(false);
        ///////////////////////////////////////////////////////////// 清屏
    }

    private void handleVisibleAction(CommonAction action) {
        // This path only shows the container; hiding it cancels the fun timer and resets the icon,
        // and it leaves the dialog and polling alone.
        if (action.getVisibility() == 0 && roomOperView.funContainer != null && roomOperView.funIcon != null) {
            roomOperView.funContainer.setVisibility(View.VISIBLE);
        } else {
            roomOperView.cancelFunTimer();
            resetOperView();
        }
    }

    private void checkVotingResults2(final String roomId, final String creatorId, final int pluginId) {
        // The request starts when it is subscribed at the end of this method; on success, UI work
        // is posted to roomOperView's thread.
        RoomPluginCtrl.getVotingResults(roomId, creatorId, pluginId, new HttpCallback<HttpResponse2<VotingModel>>() {
            @Override
            public void onSuccess(HttpResponse2<VotingModel> result) {
                // The old poll timer is released on every result, so successive results never
                // leave two polling chains running.
                TimerUtils.releaseTimer(votingTimer);
                if (result != null && result.getResultEntity() != null) {
                    final VotingModel votingModel = result.getResultEntity();
                    if (votingModel == null) {
                        return;
                    }
                    roomOperView.post(() -> {
                        try {
                            VotingListModel votingInfo = votingModel.voting_info;
                            // Interval type 2 with interval_time 15 schedules the next fetch after
                            // 15000 ms. The next fetch is scheduled before the display checks, so
                            // polling goes on even when the popup is suppressed, and it stops only
                            // when a result lacks this setting or a fetch fails.
                            if (votingInfo != null && votingInfo.interval_type == 2 && votingInfo.interval_time > 0) {
                                votingTimer = new DelayedTaskScheduler();

                                ScheduledTask task = new ScheduledTask() {
                                    @Override
                                    public void run() {
                                        checkVotingResults2(roomId, creatorId, pluginId);
                                    }
                                };
                                votingTimer.schedule(task, votingInfo.interval_time * 1000);
                            }

                            // The popup is skipped with no voting info, an open panel, pending
                            // gift-wall tasks, an interactive fragment or isSubModuleReady
                            // returning true.
                            if (votingInfo == null || fragment.panelShown || fragment.findSubModule(GiftWallSubModule.class).runPendingTasks() || fragment.interactive || fragment.isSubModuleReady()) {
                                return;
                            }
                            // The previous popup is closed before it is replaced, and errors from
                            // that are ignored.
                            if (votingDialog != null) {
                                try {
                                    votingDialog.dismiss();
                                    votingDialog = null;
                                } catch (Throwable ignored) {
                                }
                            }
                            votingDialog = new VotingPopupWindow(getRoomActivity(), votingInfo);
                            votingDialog.setOnDismissListener(this::onPopupDismissed);
                            // A cleared screen still gets the popup built but not shown, and
                            // votingShown keeps its prior value.
                            if (!fragment.screenCleared) {
                                votingDialog.showAtAnchor(roomOperView.chatButton, roomOperView.funContainer, true);
                                votingShown = true;
                            }
                        } catch (Throwable e) {
                            IKLog.error("", e);
                        }
                    });
                }
            }

            private void onPopupDismissed() {
                // The popup's dismiss listener.
                votingShown = false;
            }

            @Override
            public void onFail(int code, String msg) {
                // A failed fetch ends the polling chain.
                TimerUtils.releaseTimer(votingTimer);
            }
        }).subscribe(new DefaultSubscriber("RoomFragment checkVotingResults()"));
    }

    private void startCountdown(DelayedTaskScheduler mCountdownTimer, final CommonAction action, long expireTime,
                                final int s) {

        // One-shot task: it refreshes the voting results, stops the fun timer, and for a positive
        // s posts showFunCountdown(s) through a StoppableHandler created for this module.
        mCountdownTimer.schedule(new ScheduledTask() {
            @Override
            public void run() {
                try {
                    int pluginId = RoomActionHelper.getPluginId(action);
                    checkVotingResults2(getRoomCode(), String.valueOf(getLiveModel().creator.id), pluginId);
                } catch (Throwable e) {
                    IKLog.error("", e);
                }
                if (roomOperView != null) {
                    roomOperView.cancelFunTimer();
                }
                if (s > 0) {
                    StoppableHandler handler = new StoppableHandler(RoomHaveFunSubModule.this);
                    handler.post(() -> {
                        if (roomOperView != null) {
                            roomOperView.showFunCountdown(s);
                        }
                    });
                }
            }
        }, (expireTime - s) * 1000);
    }

    private void resetOperView() {
        // Safe to call before setRoomOperView.
        if (roomOperView == null) {
            return;
        }
        roomOperView.resetFunIcon();
    }

    public void dismissVotingDialogIfShowing() {
        // Only a popup this module actually showed is closed; one that was built while the screen
        // was cleared is left alone.
        if (votingShown && votingDialog != null && votingDialog.isShowing()) {
            votingDialog.dismiss();
        }
    }
}
