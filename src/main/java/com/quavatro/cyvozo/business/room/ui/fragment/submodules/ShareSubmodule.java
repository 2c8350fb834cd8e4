/*
 * Drives the secret-room share panel, a view inflated once from secret_room_share_stub that slides
 * up and down on an ADD_USER event and offers three buttons. The WeChat and QQ buttons open a
 * confirm dialog whose action copies generated share text to the clipboard, launches the target
 * app and reports the share. The third button opens a rank dialog for the logged-in user, and each
 * button also hides the panel. The inflated flag guards the one-time inflation and getShareView,
 * while isShow tracks panel state so that show and hide each run only from the opposite state and
 * post a matching ToggleEvent.
 */
package com.quavatro.cyvozo.business.room.ui.fragment.submodules;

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

import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.dialog.DialogHelper;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.mechanism.launcher.ActivityLauncher;
import com.quavatro.cyvozo.base.utils.mechanism.helper.Preconditions;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.admin.model.AdminManager;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.ui.activity.RoomBaseActivity;
import com.quavatro.cyvozo.business.room.ui.event.ToggleEvent;
import com.quavatro.cyvozo.business.room.userinfo.dialog.UserInfoDialogCache;
import com.quavatro.cyvozo.business.room.ui.fragment.RoomFragmentView;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.log.ShareTrackReporter;
import com.quavatro.cyvozo.mechanism.model.StringHolder;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.thirdparty.weixin.WXApiManager;
import com.quavatro.cyvozo.sharecomponent.api.ShareFacade;
import com.wellara.core.framework.ServiceLocator;

import de.greenrobot.event.EventBus;

/**
 * 分享界面
 */
public class ShareSubmodule extends RoomSubmoduleBase {

    private View shareView;
    private boolean inflated = false;
    /**
     * True from showSharePanel until hideSharePanel; flipping it first makes a repeat call in the
     * same state return without animating or posting an event.
     */
    private boolean isShow = false;

    public ShareSubmodule(RoomFragmentView fragment) {
        super(fragment);
    }

    /**
     * ViewStub.inflate replaces the stub in the hierarchy, so a second findViewById would not find
     * it; the inflated flag makes later calls return early and keeps the buttons bound only once.
     */
    private void inflateShareView() {
        if (inflated) {
            return;
        }
        inflated = true;
        View shareView = ((ViewStub) getActivity().findViewById(com.quavatro.cyvozo.businessspecific.R.id.secret_room_share_stub)).inflate();
        this.shareView = shareView;
        bindShareButtons(shareView);
    }

    private void showShareView() {
        inflateShareView();
        shareView.setVisibility(View.VISIBLE);
    }

    /**
     * Fails through Preconditions if called before inflateShareView has run. showSharePanel is
     * reached only after showShareView, and hideSharePanel only while isShow is true, which keeps
     * that order.
     */
    private View getShareView() {
        Preconditions.checkState(inflated);
        Preconditions.checkState(shareView != null);
        return shareView;
    }

    private void bindShareButtons(View shareView) {
        shareView.findViewById(R.id.img_creator_wx_share).setOnClickListener(
                v -> onWxShareClick(v)
        );
        shareView.findViewById(R.id.img_creator_qq_share).setOnClickListener(
                v -> onQqShareClick(v)
        );
        shareView.findViewById(R.id.img_creator_inke_share).setOnClickListener(
                v -> onInkeShareClick(v)
        );
    }

    /**
     * Taps that ClickUtils.isFastClick flags are ignored; otherwise the dialog opens and the panel
     * slides away.
     */
    private void onWxShareClick(View view) {
        if (ClickUtils.isFastClick(view)) return;
        showWxShareDialog();
        hideSharePanel();
    }


    private void onQqShareClick(View view) {
        if (ClickUtils.isFastClick(view)) return;
        showQqShareDialog();
        hideSharePanel();
    }

    private void onInkeShareClick(View view) {
        if (ClickUtils.isFastClick(view)) return;
        openInkeShare();
        hideSharePanel();
    }

    /**
     * Once the dialog is created, enables UserInfoDialogCache while in a room; copyAndShareWeixin
     * turns it off again when the confirm action runs.
     */
    private void showWxShareDialog() {
        DialogHelper.createTwoButton(getActivity(),
                AppContext.getString(R.string.inke_secretcode),
                AppContext.getString(R.string.inke_secret_share_dialog_content),
                "",
                dialog -> {
                    copyAndShareWeixin(dialog);
                });
        if (RoomManager.ins().isInRoom) {
            UserInfoDialogCache.getInstance().setEnabled(true);
        }
    }

    /**
     * Statuses 0 and -1 from checkWxStatus both show the not-installed tip. Any other status
     * copies the text and opens WeChat, unless the text is empty or null or no clipboard is
     * available, in which case the failure toast shows. The dialog is dismissed in every branch.
     */
    private void copyAndShareWeixin(Dialog dialog) {
        String shareText = buildShareText();
        int wxStatus = WXApiManager.getInstance(getActivity()).checkWxStatus();
        ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);

        if (wxStatus == 0) {
            ToastUtils.show((AppContext.getString(R.string.share_not_install_tip)));
        } else if (wxStatus == -1) {
            ToastUtils.show((AppContext.getString(R.string.share_not_install_tip)));
        } else if (!TextUtils.isEmpty(shareText) && cmb != null) {
            ClipData clip = ClipData.newPlainText(null, shareText);
            cmb.setPrimaryClip(clip);
            WXApiManager.getInstance(getActivity()).openWxApp();
            LiveModel live = getLiveModel();
            // The report tags this as a weixin share of a live in secret mode, with the creator id
            // and the viewer's admin status for this live.
            ShareTrackReporter.reportShareAction(live.id,
                    live.creator.id,
                    AdminManager.getInstance().getAdminStatus(live),
                    "weixin",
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
     * Passes the logged-in user's uid to DMGT.showPkRankDialog over the current activity; no share
     * text or report is involved.
     */
    private void openInkeShare() {
        int userId = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        DMGT.showPkRankDialog(getActivity(), userId);
    }

    private void showQqShareDialog() {

        DialogHelper.createTwoButton(getActivity(),
                AppContext.getString(R.string.inke_secretcode),
                AppContext.getString(R.string.inke_secret_share_dialog_content),
                "",
                dialog -> {
                    shareToQq(dialog);
                });
        if (RoomManager.ins().isInRoom) {
            UserInfoDialogCache.getInstance().setEnabled(true);
        }
    }

    /**
     * Copies the text and launches QQ only when QQ is installed and has a launch intent, and a
     * missing QQ shows its own tip. The share report is sent for any usable text, whichever of
     * those branches ran, while empty text or no clipboard shows the failure toast instead.
     */
    private void shareToQq(Dialog dialog) {
        String shareText = buildShareText();
        Activity activity = getActivity();
        ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage("com.tencent.mobileqq");
        if (!TextUtils.isEmpty(shareText) && cmb != null) {
            if (isAppInstalled(activity, "com.tencent.mobileqq")) {
                if (intent != null) {
                    ClipData clip = ClipData.newPlainText(null, shareText);
                    cmb.setPrimaryClip(clip);
                    ActivityLauncher.startActivity(activity, intent);
                }
            } else {
                ToastUtils.show(AppContext.getString(R.string.share_with_not_instal_qq));
            }
            LiveModel live = getLiveModel();
            ShareTrackReporter.reportShareAction(live.id, live.creator.id,
                    AdminManager.getInstance().getAdminStatus(live),
                    "qq",
                    "1",
                    "live",
                    "secret"
            );
        } else {
            ToastUtils.show(AppContext.getString(R.string.share_failure));
        }
        dialog.dismiss();
        if (RoomManager.ins().isInRoom) {
            UserInfoDialogCache.getInstance().setEnabled(false);
        }
    }

    /**
     * Returns an empty string when no live is loaded and null when ShareFacade is unavailable, and
     * both callers treat either as failure through TextUtils.isEmpty. A missing creator sends an
     * empty nick and id; otherwise the id is its number as text.
     */
    private String buildShareText() {
        LiveModel live = getLiveModel();
        if (live == null) {
            return "";
        }
        UserModel creator = live.creator;
        String nick = "";
        String id = "";
        if (creator != null) {
            nick = creator.nick;
            id = String.valueOf(creator.id);
        }
        ShareFacade shareFacade = ServiceLocator.getInstance().getService(ShareFacade.class);
        if (shareFacade == null) {
            return null;
        }
        return shareFacade.buildShareContent(nick, id,
                live.city, live.name, live.id,
                live.pub_stat);
    }

    /**
     * getApplicationInfo throws NameNotFoundException for a package that is not present, which
     * maps to false here.
     */
    private static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void showSharePanel() {

        if (!isShow) {
            isShow = true;
        } else {
            return;
        }

        final View panel = getShareView();
        EventBus.getDefault().post(new ToggleEvent(true));

        // Slides the panel up from one full height below its resting place to 0 over 100 ms; for
        // example, a 300 px panel starts 300 px lower. ToggleEvent(true) is posted before the
        // animation starts.
        AnimatorSet animationSet = new AnimatorSet();
        animationSet.play(ObjectAnimator.ofFloat(panel, "translationY", new float[]{panel.getHeight(), 0.0F}));

        animationSet.setInterpolator(new LinearInterpolator());
        animationSet.setDuration(100L).start();
    }

    public void hideSharePanel() {
        if (isShow) {
            isShow = false;
        } else {
            return;
        }

        final View panel = getShareView();
        final AnimatorSet animationSet = new AnimatorSet();
        // Reverses the show animation, moving from 0 back down by the panel's height; the panel
        // stays VISIBLE and is only moved off its resting place.
        animationSet.play(ObjectAnimator.ofFloat(panel, "translationY", new float[]{0.0F, panel.getHeight()}));

        animationSet.setInterpolator(new LinearInterpolator());
        animationSet.setDuration(100L).start();
        EventBus.getDefault().post(new ToggleEvent(false));
    }

    /**
     * Ignores every value except ADD_USER. For that one it makes sure the panel is inflated and
     * visible, then toggles it, so a hidden panel slides in and a shown one slides out.
     */
    public void onAddUserEvent(StringHolder holder) {
        if (holder.getValue().equals("ADD_USER")) {
            showShareView();
            if (!isShow) {
                showSharePanel();
            } else {
                hideSharePanel();
            }
        }
    }


}
