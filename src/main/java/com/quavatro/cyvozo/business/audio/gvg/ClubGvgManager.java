/*
 * Handles the game controls in an audio club room with two kinds of dialog. The control dialog is
 * reused; each of its start, continue and end buttons closes it and opens a confirm dialog whose
 * confirm sends the matching operation through ClubLinkSender. The punishment dialog sends the
 * chosen punishment to the server. Game mode and pending slot are kept in AudioClubPresenter: this
 * class reads them each time the control dialog opens and sets both to zero in resetGameState. The
 * chosen punishment position stays across punishment dialogs until resetChosenPosition sets it
 * back to -1.
 */
package com.quavatro.cyvozo.business.audio.gvg;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dialog.DialogHelper;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogTwoButton;
import com.quavatro.cyvozo.business.audio.club.domain.link.ClubLinkSender;
import com.quavatro.cyvozo.business.audio.club.presentation.club.AudioClubPresenter;
import com.quavatro.cyvozo.business.audio.club.presentation.widget.ClubWidgetHelper;
import com.quavatro.cyvozo.business.audio.gvg.view.game.GvgGameControlDialog;
import com.quavatro.cyvozo.business.audio.gvg.view.game.GvgGamePunishDialog;
import com.quavatro.cyvozo.business.audio.gvg.view.model.ClubGvgPunishModel;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;

import java.util.List;

public class ClubGvgManager {
    private final Activity activity;
    private GvgGameControlDialog controlDialog;
    private AudioClubPresenter clubPresenter;
    // 惩罚选择即弹窗
    private GvgGamePunishDialog punishDialog;
    /**
     * -1 means no punishment chosen yet; the value is passed into every new punishment dialog.
     */
    private int chosenPosition = -1;
    protected Handler handler = new Handler(Looper.getMainLooper());

    public ClubGvgManager(Activity activity, AudioClubPresenter clubPresenter) {
        this.activity = activity;
        this.clubPresenter = clubPresenter;
    }

    /**
     * The dialog and its listener are created once and reused, but its state is refreshed from the
     * presenter on every show.
     */
    public void showGameControlDialog() {
        if (controlDialog == null) {
            controlDialog = new GvgGameControlDialog(activity);
            controlDialog.setOnGvgGameClickListener(new ControlDialogListener());
        }

        IKLog.info("ClubGvgManager", "showGameControlDialog status: " + clubPresenter.getPendingSlot());
        controlDialog.updateState(clubPresenter.getPendingSlot(), clubPresenter.getGameMode());
        ClubWidgetHelper.showDialog(controlDialog);
    }

    /**
     * The old dialog is dismissed before the finishing check, so a finishing activity is still
     * left without a stale punishment dialog.
     */
    public void showPunishDialog(List<ClubGvgPunishModel> punishDataList) {
        // 先关闭之前的对话框
        dismissPunishDialog();

        if (activity.isFinishing()) {
            // activity 正在结束，不再弹窗
            return;
        }

        IKLog.info("ClubGvgManager", "showPublishDialog hasChoosePosition: " + chosenPosition);

        punishDialog = new GvgGamePunishDialog(activity, punishDataList, chosenPosition);
        punishDialog.setOnPunishClickListener((punishData, position) -> {
            onPunishChosen(punishData, position);
        });

        ClubWidgetHelper.showDialog(punishDialog);
    }

    /**
     * 惩罚选择
     */
    private void onPunishChosen(ClubGvgPunishModel punishData, int position) {
        // The position is recorded only when the punishment was sent, which needs both a current
        // user and a live model; the dialog is dismissed in either case.
        UserModel currentUser = ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser();
        if (currentUser != null) {
            LiveModel liveModel = clubPresenter.getLiveModel();
            if (liveModel != null) {
                // The user id comes from UserInfoService here, while the control operations below
                // take their uid from LoginService.
                ClubLinkSender.sendPkPunish(ClubWidgetHelper.getRoomType(liveModel), liveModel.id, currentUser.id, punishData.id);
                this.chosenPosition = position;
            }
        }
        dismissPunishDialog();
    }

    public void resetChosenPosition() {
        this.chosenPosition = -1;
    }

    private void dismissPunishDialog() {
        if (punishDialog != null) {
            punishDialog.dismiss();
            punishDialog = null;
        }
    }

    /**
     * Zeroes the mode and slot that showGameControlDialog passes to updateState the next time the
     * dialog opens.
     */
    public void resetGameState() {
        clubPresenter.setGameMode(0);
        clubPresenter.setPendingSlot(0);
    }

    /**
     * Each click closes the control dialog first and then asks for confirmation; only confirm
     * sends an operation, and cancel just closes the confirm dialog.
     */
    class ControlDialogListener implements GvgGameControlDialog.OnGvgGameClickListener {
        @Override
        public void onStartClick() {
            // 开始游戏 确认弹窗
            if (controlDialog != null) {
                controlDialog.dismiss();
            }

            DialogHelper.createTwoButton(activity, "确定要开始游戏吗？", "取消", "确定", new InkeDialogTwoButton.ClickListener() {
                @Override
                public void onCancel(InkeDialogTwoButton dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onConfirm(InkeDialogTwoButton dialog) {
                    // 拉起游戏
                    LiveModel liveModel = clubPresenter.getLiveModel();
                    int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
                    // The operation string sent is "start", and the other two handlers differ only
                    // in this string and in the prompt text.
                    ClubLinkSender.sendPkOperation(ClubWidgetHelper.getRoomType(liveModel), liveModel.id, uid, "start");
                    dialog.dismiss();
                }
            });
        }

        @Override
        public void onContinueClick() {
            // 继续游戏 确认弹窗
            if (controlDialog != null) {
                controlDialog.dismiss();
            }

            DialogHelper.createTwoButton(activity, "确定要延长游戏时间吗？", "取消", "确定", new InkeDialogTwoButton.ClickListener() {
                @Override
                public void onCancel(InkeDialogTwoButton dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onConfirm(InkeDialogTwoButton dialog) {
                    // 延长时间
                    LiveModel liveModel = clubPresenter.getLiveModel();
                    int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
                    ClubLinkSender.sendPkOperation(ClubWidgetHelper.getRoomType(liveModel), liveModel.id, uid, "continue");
                    dialog.dismiss();
                }
            });
        }

        @Override
        public void onEndClick() {
            // 结束游戏 确认弹窗
            if (controlDialog != null) {
                controlDialog.dismiss();
            }

            DialogHelper.createTwoButton(activity, "确定要结束游戏吗？", "取消", "确定", new InkeDialogTwoButton.ClickListener() {
                @Override
                public void onCancel(InkeDialogTwoButton dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onConfirm(InkeDialogTwoButton dialog) {
                    // 结束游戏
                    LiveModel liveModel = clubPresenter.getLiveModel();
                    int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
                    ClubLinkSender.sendPkOperation(ClubWidgetHelper.getRoomType(liveModel), liveModel.id, uid, "end");
                    dialog.dismiss();
                }
            });
        }
    }
}
