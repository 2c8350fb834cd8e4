/*
 * Manages the share panel of a secret-code room. An "ADD_USER" message inflates the panel from a
 * ViewStub on first use and toggles it with a 100 ms slide, posting a ToggleEvent before showing
 * and after hiding. The three panel buttons either copy the room's share text to the clipboard and
 * open WeChat or QQ, or open DMGT's rank dialog, and each then slides the panel away through
 * runPendingTasks. panelShown tracks whether the panel is up, and inflated guards the one-time
 * inflation that syncRoomPkState asserts before either animation runs.
 */
package com.quavatro.cyvozo.business.room.ui.fragment.roomSubModule;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.LinearInterpolator;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.dialog.DialogHelper;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.mechanism.launcher.ActivityLauncher;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.admin.model.AdminManager;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.roompk.PkAssertions;
import com.quavatro.cyvozo.business.room.ui.activity.RoomActivity;
import com.quavatro.cyvozo.business.room.ui.event.ToggleEvent;
import com.quavatro.cyvozo.business.room.ui.fragment.RoomFragment2;
import com.quavatro.cyvozo.business.room.userinfo.dialog.UserInfoDialogCache;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.log.ShareTrackReporter;
import com.quavatro.cyvozo.mechanism.model.StringHolder;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.thirdparty.weixin.WXApiManager;
import com.quavatro.cyvozo.sharecomponent.api.ShareFacade;

import de.greenrobot.event.EventBus;

/**
 * 口令房分享模块
 */
public class SecretRoomShareModule extends BaseSubModule {


    /**
     * A ViewStub can be inflated only once, so after this is set inflateShareView returns early.
     */
    private boolean inflated = false;
    private View shareView;
    /**
     * True while the panel is slid in; slideInSharePanel and runPendingTasks each return early
     * when the panel already has the state they would set.
     */
    private boolean panelShown = false;

    public SecretRoomShareModule(RoomFragment2 fragment, int mode) {
        super(fragment, mode);
    }

    private void inflateShareView() {
        if (inflated) {
            return;
        }
        // The flag is set before inflating, so a failed inflate is not retried.
        inflated = true;
        ViewStub stub;
        // Mode 1 finds the stub inside the spine container, other modes in the room view.
        if (getMode() == 1) {
            View parent = getContentView();
            stub = parent.findViewById(R.id.secret_room_share_stub);
        } else {
            View parent = getRoomView();
            stub = parent.findViewById(R.id.secret_room_share_stub);
        }
        View sub = stub.inflate();
        shareView = sub;
        bindShareButtons(sub);
    }

    private void showShareView() {
        inflateShareView();
        shareView.setVisibility(View.VISIBLE);
    }

    private View syncRoomPkState() {
        // Both animations call this, and PkAssertions fails unless inflation has completed and
        // produced a view.
        PkAssertions.ensure(inflated);
        PkAssertions.ensureState(shareView != null);
        return shareView;
    }

    private void bindShareButtons(View sub) {
        sub.findViewById(R.id.img_creator_wx_share).setOnClickListener(this::onWxShareClick);
        sub.findViewById(R.id.img_creator_qq_share).setOnClickListener(this::onQqShareClick);
        sub.findViewById(R.id.img_creator_inke_share).setOnClickListener(this::onInkeShareClick);
    }

    private void onWxShareClick(View v) {
        // A fast repeat click is dropped; otherwise the share action runs and the panel is then
        // slid away.
        if (ClickUtils.isFastClick(v)) {
            return;
        }
        showWxShareDialog();
        runPendingTasks();
    }

    private void onQqShareClick(View v) {
        if (ClickUtils.isFastClick(v)) {
            return;
        }
        showQqShareDialog();
        runPendingTasks();
    }

    private void onInkeShareClick(View v) {
        if (ClickUtils.isFastClick(v)) {
            return;
        }
        shareToInke();
        runPendingTasks();
    }

    /**
     * wx 分享
     */
    private void showWxShareDialog() {
        // The dialog's confirm action is copyToWeixin, which receives the dialog so it can dismiss
        // it.
        DialogHelper.createTwoButton(
                getRoomActivity(), 
                AppContext.getString(R.string.inke_secretcode),
                AppContext.getString(R.string.inke_secret_share_dialog_content), 
                "",
                this::copyToWeixin);
        // While in a room, UserInfoDialogCache is enabled during the dialog and disabled again in
        // copyToWeixin after dismissal.
        if (RoomManager.ins().isInRoom) {
            UserInfoDialogCache.getInstance().setEnabled(true);
        }
    }

    private void copyToWeixin(Dialog dialog) {
        String shareText = getShareText();

        int wxStatus = WXApiManager.getInstance(getRoomActivity()).checkWxStatus();
        ClipboardManager clipboardManager = (ClipboardManager) (getRoomActivity().getSystemService(Context.CLIPBOARD_SERVICE));
        // checkWxStatus results 0 and -1 both show the not-installed toast and copy nothing.
        if (wxStatus == 0) {
            ToastUtils.show(AppContext.getString(R.string.share_not_install_tip));
        } else if (wxStatus == -1) {
            ToastUtils.show(AppContext.getString(R.string.share_not_install_tip));
        } else {
            // Non-empty text implies getShareText found a live model, because it returns an empty
            // string when there is none; null text, returned when ShareFacade is missing, also
            // reaches the failure toast.
            if (!TextUtils.isEmpty(shareText) && clipboardManager != null) {
                ClipData clipData = ClipData.newPlainText(null, shareText);
                clipboardManager.setPrimaryClip(clipData);
                WXApiManager.getInstance(getRoomActivity()).openWxApp();
                //track
                LiveModel mModel = getLiveModel();
                ShareTrackReporter.reportShareAction(
                        mModel.id,
                        mModel.creator.id,
                        AdminManager.getInstance().getAdminStatus(mModel),
                        "weixin",
                        "1",
                        "live",
                        "secret");
            } else {
                ToastUtils.show(AppContext.getString(R.string.share_failure));
            }
        }
        dialog.dismiss();
        if (RoomManager.ins().isInRoom) {
            UserInfoDialogCache.getInstance().setEnabled(false);
        }
    }

    /**
     * inke 分享
     */
    private void shareToInke() {
        // Uses the logged-in uid as the second argument to DMGT.showPkRankDialog.
        LoginService api = ServiceLocator.getInstance().getService(LoginService.class);
        int locationId = api.getUid();
        RoomActivity activity = getRoomActivity();
        DMGT.showPkRankDialog(activity, locationId);
    }

    /**
     * qq 分享
     */
    private void showQqShareDialog() {
        DialogHelper.createTwoButton(
                getRoomActivity(), 
                AppContext.getString(R.string.inke_secretcode),
                AppContext.getString(R.string.inke_secret_share_dialog_content), 
                "",
                this::copyToQq);
        if (RoomManager.ins().isInRoom) {
            UserInfoDialogCache.getInstance().setEnabled(true);
        }
    }

    private void copyToQq(Dialog dialog) {
        String shareText = getShareText();
        Activity activity = getRoomActivity();
        ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The launch intent is looked up before any check; it is null when QQ has no launchable
        // activity.
        Intent qqIntent = activity.getPackageManager().getLaunchIntentForPackage("com.tencent.mobileqq");
        // With text and a clipboard present, the share is reported even if QQ is missing or has no
        // launch intent; only the copy and launch depend on both.
        if (!TextUtils.isEmpty(shareText) && clipboardManager != null) {
            if (isAppInstalled(activity, "com.tencent.mobileqq")) {
                if (qqIntent != null) {
                    ClipData clipData = ClipData.newPlainText(null, shareText);
                    clipboardManager.setPrimaryClip(clipData);
                    ActivityLauncher.startActivity(activity, qqIntent);
                }
            } else {
                ToastUtils.show(AppContext.getString(R.string.share_with_not_instal_qq));
            }
            LiveModel mModel = getLiveModel();
            ShareTrackReporter.reportShareAction(
                    mModel.id,
                    mModel.creator.id,
                    AdminManager.getInstance().getAdminStatus(mModel),
                    "qq",
                    "1",
                    "live",
                    "secret");
        } else {
            ToastUtils.show(AppContext.getString(R.string.share_failure));
        }
        dialog.dismiss();
        if (RoomManager.ins().isInRoom) {
            UserInfoDialogCache.getInstance().setEnabled(false);
        }
    }

    /**
     * Returns an empty string with no live model and null with no ShareFacade; a missing creator
     * leaves nick and openId empty, and a creator id of 42 becomes openId "42" before ShareFacade
     * builds the text.
     */
    private String getShareText() {
        String shareText;
        String nick = "", openId = "";
        LiveModel liveModel = getLiveModel();
        if (liveModel == null) {
            return "";
        }
        UserModel creator = liveModel.creator;
        if (creator != null) {
            nick = creator.nick;
            openId = String.valueOf(creator.id);
        }
        ShareFacade shareFacade = ServiceLocator.getInstance().getService(ShareFacade.class);
        if (shareFacade == null) {
            return null;
        }
        shareText = shareFacade.buildShareContent(
                nick,
                openId,
                liveModel.city,
                liveModel.name,
                liveModel.id,
                liveModel.pub_stat);
        return shareText;
    }

    private static boolean isAppInstalled(Context context, String pkgName) {
        // getApplicationInfo throws NameNotFoundException for an unknown package, which maps to
        // false.
        try {
            context.getPackageManager().getApplicationInfo(pkgName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    private void slideInSharePanel() {
        if (panelShown) {
            return;
        }
        panelShown = true;
        final View sub = syncRoomPkState();
        // ToggleEvent(true) is posted before the slide starts, whereas runPendingTasks posts
        // ToggleEvent(false) after starting its slide.
        EventBus.getDefault().post(new ToggleEvent(true));
        //启动面板滑动动画
        AnimatorSet animSet = new AnimatorSet();
        // The panel starts one full height below its place and moves to translationY 0 over 100
        // ms, so a 300 px panel moves from 300 to 0.
        ObjectAnimator animator = ObjectAnimator.ofFloat(sub, "translationY", new float[]{(float) (sub.getHeight()), 0.0f});
        animSet.play(animator);
        animSet.setInterpolator(new LinearInterpolator());
        animSet.setDuration(100L).start();
    }

    /**
     * 收起分享面板
     */
    public void runPendingTasks() {
        if (!panelShown) {
            return;
        }
        panelShown = false;
        final View sub = syncRoomPkState();
        AnimatorSet set = new AnimatorSet();
        // Reverses the slide-in, moving the panel from 0 down by its own height; its visibility is
        // left unchanged.
        ObjectAnimator animator = ObjectAnimator.ofFloat(sub, "translationY", 0.0f, (float) (sub.getHeight()));
        set.play(animator);
        set.setInterpolator(new LinearInterpolator());
        set.setDuration(100L).start();
        EventBus.getDefault().post(new ToggleEvent(false));
    }

    public void onRoomMessage(StringHolder holder) {
        String cmd = holder.getValue();
        // Each ADD_USER message flips the panel: the first shows it and slides it in, the next
        // slides it out, and so on; other commands are ignored.
        if (cmd.equals("ADD_USER")) {
            showShareView();
            if (!panelShown) {
                slideInSharePanel();
            } else {
                runPendingTasks();
            }
        }
    }
}
