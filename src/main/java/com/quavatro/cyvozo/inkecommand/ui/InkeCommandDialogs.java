package com.quavatro.cyvozo.inkecommand.ui;

import android.app.Activity;

import com.quavatro.cyvozo.base.ui.dialog.DialogHelper;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogTwoButton;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.legacy.business.api.LiveNavigator;
import com.wellara.core.framework.ServiceLocator;

/**
 * What the user sees of a clipboard command: that it is no longer valid, or the user it names,
 * whose page opens on confirm.
 */
public final class InkeCommandDialogs {

    private InkeCommandDialogs() {
    }

    public static void showInvalidCommand(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        DialogHelper.showOneButton(activity, "口令已失效", dialog -> dialog.dismiss());
    }

    /** Offers to open the page of the user the command names; entry is the source reported. */
    public static void showUserCommand(final Activity activity, final int uid, String liveId, final String entry) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        DialogHelper.showTwoButtonLabels(activity, "", "有人给你分享了一个用户，是否查看TA的主页？", "取消", "查看",
                new InkeDialogTwoButton.ClickListener() {
                    @Override
                    public void onCancel(InkeDialogTwoButton dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onConfirm(InkeDialogTwoButton dialog) {
                        dialog.dismiss();
                        LiveNavigator navigator = ServiceLocator.getInstance().getService(LiveNavigator.class);
                        if (navigator != null) {
                            navigator.openUserPage(activity, new UserModel(uid, "", ""), entry);
                        }
                    }
                });
    }
}
