/*
 * Runs a four-stage date game in an audio club room: stage 0 start, 1 guest introduction, 2 heart
 * choice, 3 published results, with the current stage read from clubView.getSelectedSlot(). The
 * host, on seat 0, drives stages through a control dialog and sees a publish-result dialog. Guests
 * on other seats get a heart-choice dialog in stage 2. Stage changes, seat list changes and
 * broadcasts arrive from outside and open, refresh or close these three lazily created, reused
 * dialogs. checkUsersReady decides whether every guest has made a choice; listener.onFlagChanged
 * reports whether this user still has to choose.
 */
package com.quavatro.cyvozo.business.audio.club.presentation.date;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.dialog.DialogHelper;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogTwoButton;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.functional.FluentIterable;
import com.quavatro.cyvozo.base.utils.functional.Iterables;
import com.quavatro.cyvozo.base.utils.functional.Optional;
import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;
import com.quavatro.cyvozo.business.audio.club.domain.link.ClubLinkSender;
import com.quavatro.cyvozo.business.audio.club.domain.entity.ChooseLoveMessage;
import com.quavatro.cyvozo.business.audio.club.domain.entity.ClubGameStateModel;
import com.quavatro.cyvozo.business.audio.club.domain.entity.GameSelectStateModel;
import com.quavatro.cyvozo.business.audio.club.domain.entity.GameStateDateModel;
import com.quavatro.cyvozo.business.audio.club.domain.entity.PublishResultMessage;
import com.quavatro.cyvozo.business.audio.club.presentation.club.AudioClubCallbacks;
import com.quavatro.cyvozo.business.audio.club.presentation.club.AudioClubPresenter;
import com.quavatro.cyvozo.business.audio.club.presentation.date.control.GameStateControlDialog;
import com.quavatro.cyvozo.business.audio.club.presentation.date.heart.ChooseHeartDialog;
import com.quavatro.cyvozo.business.audio.club.presentation.date.result.PublishResultDialog;
import com.quavatro.cyvozo.business.audio.club.presentation.widget.ClubWidgetHelper;
import com.quavatro.cyvozo.business.audio.link.domain.entity.MicSlotEntity;
import com.quavatro.cyvozo.business.audio.link.presentation.user.AudioRoomLinkUserCallback;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.link.domain.conn.msg.SioMessage;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveBlindStart;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;

/**
 * 状态管理 1.开始游戏：游戏流程起始状态，代表主持人点击按钮开始游戏 2.嘉宾就位：代表主持人点击按钮进入嘉宾就位轮次
 * 3.心动选择：代表主持人点击按钮进入心动选择环节 4.公布结果：代表主持人点击按钮公布心动选择结果
 */
public class GameStatePresenter implements AudioClubCallbacks.LinkListListener {
    private final Activity activity;
    private final AudioClubCallbacks.ClubGameListener listener;
    private AudioClubPresenter clubView;
    private AudioRoomLinkUserCallback userPresenter;

    // 主持人观察到的状态切换
    private GameStateControlDialog controlDialog;
    private PublishResultDialog resultDialog; // 公布结果弹框

    private ChooseHeartDialog heartDialog; // 心动选择弹框

    /**
     * Seat 0 is the host's seat and every other positive seat is a guest's, as the checks on
     * getMyDisSlot() below assume.
     */
    public GameStatePresenter(Activity activity, AudioClubPresenter clubView, AudioRoomLinkUserCallback userPresenter, AudioClubCallbacks.ClubGameListener listener) {
        this.activity = activity;
        this.clubView = clubView;
        this.userPresenter = userPresenter;
        this.listener = listener;

        // Registering here means onLinksChanged may run right after construction, so all fields
        // are assigned before this call.
        this.clubView.addListener(this);
    }

    protected Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 刷新俱乐部状态
     */
    public void refreshGameState() {
        // checkUsersReady builds its Observable from just or from, so the subscriber runs
        // synchronously on this thread: true opens the control dialog, false opens the result
        // list.
        checkUsersReady(clubView.getGameSelectHistory())
                .subscribe(this::showGameStateControl);
    }

    /**
     * 显示主持人控制弹框或发布结果
     */
    private void showGameStateControl(Boolean boolValue) {
        if (boolValue) {
            showControlDialog();
        } else {
            showPublishResult(clubView.getGameSelectHistory());
        }
    }

    /**
     * 显示主持人控制弹框
     */
    public void showControlDialog() {
        // The dialog is built once and its click handler bound once; later calls only update the
        // step and the button text.
        if (controlDialog == null) {
            controlDialog = new GameStateControlDialog(activity);
            controlDialog.setOnPushStage(this::onControlClick);
        }

        controlDialog.setStep(clubView.getSelectedSlot());
        int selectedSlot = clubView.getSelectedSlot();
        // Stage mapping for the button: 0 or below shows the start text, 3 the end text, and 1 or
        // 2 the next-stage text.
        if (selectedSlot <= 0) {
            controlDialog.setButtonText("开始游戏");
        } else if (selectedSlot == 3) {
            controlDialog.setButtonText("结束游戏");
        } else {
            controlDialog.setButtonText("下一环节");
        }
        ClubWidgetHelper.showDialog(controlDialog);
    }

    private void onControlClick(View v) {
        // Repeated taps within the fast-click window are ignored, so no duplicate stage request is
        // sent.
        if (ClickUtils.isFastClick(v)) {
            return;
        }

        if (controlDialog != null) {
            controlDialog.dismiss();
        }

        // The current stage, not the next one, is passed to sendPassPosition; stages 1 and 2 ask
        // for confirmation first, and stages 0 and 3 send at once.
        int pid = clubView.getSelectedSlot();
        if (pid == 2) {
            DialogHelper.createTwoButton(activity, "当前正在心动选择环节，是否进入公布环节环节？", "取消", "确定", new InkeDialogTwoButton.ClickListener() {
                        @Override
                        public void onCancel(InkeDialogTwoButton dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onConfirm(InkeDialogTwoButton dialog) {
                            ClubLinkSender.sendPassPosition(ClubWidgetHelper.getRoomType(clubView.getLiveModel()), clubView.getPageIndex(), pid);
                            dialog.dismiss();
                        }
                    }
            );
        }
        if (pid == 1) {
            DialogHelper.createTwoButton(activity, "当前正在嘉宾交流环节，是否进入心动选择环节？", "取消", "确定", new InkeDialogTwoButton.ClickListener() {
                        @Override
                        public void onCancel(InkeDialogTwoButton dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onConfirm(InkeDialogTwoButton dialog) {
                            ClubLinkSender.sendPassPosition(ClubWidgetHelper.getRoomType(clubView.getLiveModel()), clubView.getPageIndex(), pid);
                            dialog.dismiss();
                        }
                    }
            );
        }
        if (Arrays.asList(3, 0).contains(pid)) {
            ClubLinkSender.sendPassPosition(ClubWidgetHelper.getRoomType(clubView.getLiveModel()), clubView.getPageIndex(), pid);
        }

        // Only a start from stage 0 is tracked; ending from stage 3 sends without tracking.
        if (pid == 0) {
            TrackLiveBlindStart blindStart = new TrackLiveBlindStart();
            blindStart.live_id = clubView.getLiveId();
            RoomTracker.track(blindStart);
        }
    }

    /**
     * 状态变化
     */
    public void onGameStateChanged(ClubGameStateModel stateModel) {
        // 由Message变化带来的状态改变
        Optional.ofNullable(stateModel.data)
                .map(GameStatePresenter::getMessage)
                .ifPresent(ToastUtils::show);


        // 进入嘉宾介绍
        if (stateModel.pid == 1 && clubView.getSelectedSlot() != 1) {
            ToastUtils.show("游戏开始，进入嘉宾介绍环节");
        }

        // 进入心动选择
        if (stateModel.pid == 2 && clubView.getSelectedSlot() != 2) {
            // Each branch fires only when the incoming pid differs from clubView's stage, so
            // repeated same-stage updates don't toast again; only guests (seat above 0) check
            // whether they still owe a choice.
            if (clubView.getMyDisSlot() > 0 && stateModel.data != null) {
                checkSelfSelected(stateModel.data.rs);
            }
            ToastUtils.show("进入心动选择，此环节结果仅主持人可见");
        }

        // 进入公布结果
        if (stateModel.pid == 3 && clubView.getSelectedSlot() != 3) {
            ToastUtils.show("进入公布结果环节");
            // Only the host gets the result list shown automatically; guests just see the toast.
            boolean anchor = clubView.getMyDisSlot() == 0;
            if (anchor) {
                Optional.ofNullable(stateModel.data).map(GameStatePresenter::getResultList).ifPresent(this::showPublishResult);
            }
        }

        // 结束公布结果
        if (stateModel.pid != 3 && resultDialog != null) {
            // Leaving stage 3 closes the result dialog; leaving stage 2 closes the heart dialog
            // and clears the must-choose flag.
            ClubWidgetHelper.dismissDialog(resultDialog);
        }
        // 结束选择嘉宾
        if (stateModel.pid != 2 && heartDialog != null) {
            ClubWidgetHelper.dismissDialog(heartDialog);

            if (listener != null) {
                listener.onFlagChanged(false);
            }
        }
        // 修改操作按钮状态
        if (controlDialog != null && controlDialog.isShowing()) {
            // The button is updated only while the dialog is visible; a hidden dialog is brought
            // up to date by showControlDialog when it is opened again.
            controlDialog.setStep(stateModel.pid);
            if (stateModel.pid <= 0) {
                controlDialog.setButtonText("开始游戏");
            } else {
                if (stateModel.pid == 3) {
                    controlDialog.setButtonText("结束游戏");
                } else {
                    controlDialog.setButtonText("下一环节");
                }
            }
        }
    }

    private static String getMessage(GameStateDateModel dateModel) {
        return dateModel.message;
    }

    private static List getResultList(GameStateDateModel dateModel) {
        return dateModel.rp;
    }

    /**
     * getUserModel and getMicUser return the same field; each serves as a method reference for
     * Optional.map.
     */
    private static UserModel getUserModel(MicSlotEntity p) {
        return p.user;
    }

    private static UserModel getMicUser(MicSlotEntity h) {
        return h.user;
    }

    // 弹框是否显示
    private boolean fistWillShow = false;

    /**
     * 是否应该显示心动选择
     */
    private void checkSelfSelected(List<GameSelectStateModel> rs) {
        // A null list counts as empty, so no entry matches and the heart dialog is shown.
        if (rs == null) {
            rs = new ArrayList<>();
        }
        boolean chosen = false;
        for (int index = 0; index < rs.size(); ++index) {
            GameSelectStateModel s = rs.get(index);
            if (s == null) {
                continue;
            }
            int mine = ServiceLocator.getInstance().getService(LoginService.class).getUid();
            // An entry whose f equals this user's uid means this user has already chosen.
            if (s.f == mine) {
                chosen = true;
                break;
            }
        }

        if (!chosen) {
            showChooseHeartDialog();
        }

        if (listener != null) {
            // The flag is true while this user still has to choose, e.g. no matching entry gives
            // true.
            listener.onFlagChanged(!chosen);
        }
    }

    /**
     * 发布结果列表
     */
    private void showPublishResult(List<GameSelectStateModel> payload) {
        // Created once and reused; the item callback is bound only on first creation.
        if (resultDialog == null) {
            resultDialog = new PublishResultDialog(activity);
            resultDialog.setResultCallback(this::onPublishItemClick);
        }
        refreshPublishResult(payload);
        ClubWidgetHelper.showDialog(resultDialog);
    }

    /**
     * 选择列表
     */
    private void refreshHeartDialog() {
        if (heartDialog != null) {
            // Guests on seats 1 to 4 choose among seats 5 to 8, and everyone else among seats 1 to
            // 4; e.g. seat 3 gives start 5, so dialog indexes 0 to 3 map to seats 5, 6, 7 and 8.
            int start = clubView.getMyDisSlot() <= 4 ? 5 : 1;
            for (int index = 0; index < 4; ++index) {
                int pos = start + index;
                MicSlotEntity entity = clubView.getLinkBySlot(pos);
                heartDialog.setHeadUser(index, entity, pos);
            }
            heartDialog.updateConfirmEnabled();
        }
    }

    /**
     * 刷新发布结果
     */
    private void refreshPublishResult(List<GameSelectStateModel> payload) {
        if (resultDialog != null) {
            // A null payload becomes an empty list, so fillSeats always gets a list.
            List<GameSelectStateModel> models = payload == null ? new ArrayList<>() : payload;
            resultDialog.fillSeats(clubView.getLinks(), models);
        }
    }

    /**
     * 发布结果点击
     */
    private void onPublishItemClick(Integer slot) {
        // An empty seat yields no user, and then nothing is sent.
        Optional.ofNullable(clubView.getLinkBySlot(slot)).map(GameStatePresenter::getUserModel).ifPresent(this::chooseUser);
    }

    /**
     * 选择用户
     */
    private void chooseUser(UserModel user) {
        ClubLinkSender.sendUserFromRoom(ClubWidgetHelper.getRoomType(clubView.getLiveModel()), user.id);
    }

    /**
     * 显示选择心动弹框
     */
    public void showChooseHeartDialog() {
        // Listeners are bound only on first creation; each later call refreshes the four candidate
        // seats before showing.
        if (heartDialog == null) {
            heartDialog = new ChooseHeartDialog(activity);
            heartDialog.setOnSelectListener(this::onHeartSelected);
            heartDialog.setOnConfirmListener(this::onHeartConfirmed);
            heartDialog.setOnDismissListener(this::onHeartDialogDismissed);
        }
        refreshHeartDialog();
        ClubWidgetHelper.showDialog(heartDialog);
    }

    private void onHeartDialogDismissed(DialogInterface dialogInterface) {
        this.showFirstDismissTip();
    }

    private void showFirstDismissTip() {
        //一次性tips，关闭弹窗提示
        final String KEY_FIRST_DISMISS = ServiceLocator.getInstance().getService(LoginService.class).getUid() + "FIRST_DISMISS_CHOOSE_LOVE_DIALOG";
        if (PreferenceStore.of(KEY_FIRST_DISMISS, true).get()) {
            // The preference is cleared only when a listener exists, so without one the tip stays
            // pending for a later dismissal.
            if (listener != null) {
                listener.onRoundEnd();
                PreferenceStore.of(KEY_FIRST_DISMISS, true).set(false);
            }
        }
    }

    /**
     * 选择心动用户
     */
    private void onHeartSelected(Integer integer) {
        // When this user sits on seat 4 or below, 4 is added to the dialog's number to reach the
        // other group, e.g. 2 becomes 6; otherwise it is used unchanged.
        int countDown = clubView.getMyDisSlot() <= 4 ? integer + 4 : integer;
        if (this.userPresenter != null && this.userPresenter instanceof ClubDateView) {
            ((ClubDateView) userPresenter).setCountdown(countDown);
        }
    }

    /**
     * 选择心动用户
     */
    private void onHeartConfirmed(Integer integer) {
        // Same seat shift as onHeartSelected; if that seat is empty nothing is sent and the dialog
        // stays open.
        int countDown = clubView.getMyDisSlot() <= 4 ? integer + 4 : integer;

        Optional.ofNullable(clubView.getLinkBySlot(countDown)).map(GameStatePresenter::getMicUser)
                .ifPresent(new Action1() {
                    @Override
                    public void call(Object o) {
                        sendHeartChoice((UserModel) o);
                    }

                    public void sendHeartChoice(UserModel userModel) {
                        // Sends the chosen user's id with the seat number, then clears the flag
                        // and closes the dialog.
                        ClubLinkSender.sendHugDisableSeat(ClubWidgetHelper.getRoomType(clubView.getLiveModel()), userModel.id, countDown);

                        if (listener != null) {
                            listener.onFlagChanged(false);
                        }

                        if (heartDialog != null) {
                            heartDialog.dismiss();
                        }
                    }
                });

    }


    public void onDestroy() {
    }

    /** The date game was reset: its control, heart and result dialogs close. */
    public void reset() {
        // Only visible dialogs are dismissed; the instances are kept and reused when the game
        // starts again.
        if (controlDialog != null && controlDialog.isShowing()) {
            controlDialog.dismiss();
        }
        if (heartDialog != null && heartDialog.isShowing()) {
            heartDialog.dismiss();
        }
        if (resultDialog != null && resultDialog.isShowing()) {
            resultDialog.dismiss();
        }
    }

    @Override
    public void onLinksChanged(List<MicSlotEntity> entities) {
        // The host re-checks readiness to close or refresh the result list; anyone else has the
        // result dialog closed.
        int mySlot = clubView.getMyDisSlot();
        if (mySlot == 0) {
            checkUsersReady(clubView.getGameSelectHistory()).subscribe(this::updatePublishDialog);
        } else {
            ClubWidgetHelper.dismissDialog(resultDialog);
        }

        if (mySlot > 0) {
            if (heartDialog != null && heartDialog.isShowing()) {
                refreshHeartDialog();
            } else {
                // fistWillShow lets a guest's heart dialog open automatically only on the first
                // seat update while on mic in stage 2; it stays true while seated, and leaving the
                // mic resets it.
                if (clubView.getSelectedSlot() == 2 && !fistWillShow) {
                    checkSelfSelected(clubView.getGameSelectStates());
                }
            }
            fistWillShow = true;
        } else {
            ClubWidgetHelper.dismissDialog(heartDialog);

            if (listener != null) {
                listener.onFlagChanged(false);
            }
            fistWillShow = false;
        }

        // On page index 1 the stage 2 or stage 3 state is replayed to ClubDateView with true,
        // while live broadcasts pass false.
        if (clubView.getPageIndex() == 1) {
            if (clubView.getSelectedSlot() == 2) {
                ChooseLoveMessage msg = new ChooseLoveMessage();
                msg.rs = clubView.getGameSelectStates();

                if (userPresenter instanceof ClubDateView) {
                    ((ClubDateView) userPresenter).onChooseLove(msg, true);
                }
            }
            else if ( clubView.getSelectedSlot() == 3) {
                PublishResultMessage msg = new PublishResultMessage();
                msg.rp = clubView.getGameSelectHistory();

                if (userPresenter instanceof ClubDateView) {
                    ((ClubDateView) userPresenter).onPublishResult(msg, true);
                }
            }
        }
    }

    /**
     * 根据是否所有嘉宾都已完成心动选择更新公布结果弹框
     */
    private void updatePublishDialog(Boolean all) {
        // 全部点击后隐藏弹框
        if (all) {
            // Once every guest has chosen, the host's result list closes; otherwise an open one is
            // refreshed with the latest history.
            ClubWidgetHelper.dismissDialog(resultDialog);
        } else {
            if (resultDialog != null && resultDialog.isShowing()) {
                refreshPublishResult(clubView.getGameSelectHistory());
            }
        }
    }

    /**
     * 广播
     */
    public void onChooseLoveMessage(ChooseLoveMessage msg) {
        if (userPresenter instanceof ClubDateView) {
            ((ClubDateView) userPresenter).onChooseLove(msg, false);
        }
    }

    /**
     * 公布结果广播
     */
    public void onPublishResultMessage(PublishResultMessage message) {
        if (userPresenter instanceof ClubDateView) {
            ((ClubDateView) userPresenter).onPublishResult(message, false);
        }

        // Runs only after the result dialog has been created, so updatePublishResult can use
        // resultDialog without a null check.
        if (resultDialog != null) {
            checkUsersReady(message.rp).subscribe((allReady) -> updatePublishResult(message, allReady));
        }
    }

    /**
     * 更新公布结果
     */
    private void updatePublishResult(PublishResultMessage message, Boolean allChoose) {
        if (allChoose) {
            ClubWidgetHelper.dismissDialog(resultDialog);
        } else {
            if (resultDialog.isShowing()) {
                refreshPublishResult(message.rp);
            }
        }
    }

    /**
     * 观察连麦位置和点击用户是否一致
     */
    private Observable<Boolean> checkUsersReady(List<GameSelectStateModel> list1) {
        List<MicSlotEntity> list2 = clubView.getLinks();
        // The host seat is taken out of the count; e.g. five links with seat 0 occupied give size2
        // = 4 guests.
        int minusOne = clubView.getLinkBySlot(0) == null ? 0 : 1;
        final int size2 = list2.size() - minusOne;

        // 除主持人外没有嘉宾
        if (CollectionUtils.isEmpty(list2) || size2 == 0) {
            return Observable.just(true);
        }

        if (CollectionUtils.isEmpty(list1)) {
            return Observable.just(false);
        }

        // Keeps only non-null entries whose user f is still in the room; fewer such entries than
        // guests means someone has not chosen.
        List<GameSelectStateModel> list11 = FluentIterable.from(list1).filter(Iterables.notNull()).filter(this::getSelectionState).toList();

        if (CollectionUtils.isEmpty(list11) || list11.size() < size2) {
            return Observable.just(false);
        }

        // Ready only if no remaining entry has p == 0; e.g. p values 6, 7, 0, 5 make exists true,
        // and negate turns it into false.
        return Observable.from(list11).exists(GameStatePresenter::isFree).map(GameStatePresenter::negate);
    }

    private Boolean getSelectionState(GameSelectStateModel u) {
        return clubView.containsUser(u.f);
    }

    private static Boolean isFree(GameSelectStateModel u) {
        return u.p == 0;
    }

    private static Boolean negate(Boolean b) {
        return !b;
    }

    public void onSioMessage(SioMessage response) {
        // On success the countdown is reset to -1 and the heart dialog closed; on failure the flag
        // goes back to true so the user still has to choose.
        if (response.isSuccess()) {
            if (userPresenter instanceof ClubDateView) {
                ((ClubDateView) userPresenter).setCountdown(-1);
            }
            if (heartDialog != null) {
                ClubWidgetHelper.dismissDialog(heartDialog);
            }
        } else {
            if (listener != null) {
                listener.onFlagChanged(true);
            }
        }
    }
}
