/*
 * Shows the landscape in-room share panel as a full-width dialog pinned to the bottom of the
 * window, with LandRoomShareView as its content. Closing happens in two steps: dismiss starts the
 * view's hide animation, and the view calls back through DialogCloseListener when that animation
 * ends, at which point the real dismissal runs. Tapping a share item closes through
 * onCloseRequested, so it uses the same animated path.
 */
package com.quavatro.cyvozo.sharecomponent.business.game.land;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import torviNor.widget.dialog.CommonDialog;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.sharecomponent.R;

public class LandRoomShareDialog extends CommonDialog implements LandRoomShareView.DialogCloseListener {

    private LandRoomShareView shareView;
    private boolean dismissing = false;

    /**
     * The menu and entry source are configured before showing. With a null liveModel the dialog is
     * built but never shown, and an exception from show is printed rather than passed to the
     * caller.
     */
    public static void showShareDialog(Activity activity, LiveModel liveModel, boolean hideSecret, String enterSource) {
        if (activity == null) {
            return;
        }

        LandRoomShareDialog shareDialog = new LandRoomShareDialog(activity);
        shareDialog.setHideSecret(hideSecret);
        shareDialog.setEnterSource(enterSource);
        if (liveModel != null) {
            shareDialog.setLiveModel(liveModel);
            try {
                shareDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The view is created before it becomes the content and registers this dialog as its close
     * listener. dismiss relies on that listener to ever finish closing.
     */
    public LandRoomShareDialog(Activity activity) {
        super(activity, R.style.RoomShareDialog);
        setOwnerActivity(activity);
        shareView = new LandRoomShareView(activity);
        setContentView(shareView);
        shareView.setOnDialogCloseListener(this);
    }

    @Override
    protected void initWindow(Context context) {
        // Touching outside goes through Dialog's cancel, which calls the overridden dismiss, so it
        // animates like every other close.
        setCanceledOnTouchOutside(true);

        final Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The height is fixed from a dimension resource and the width fills the screen, so the
        // panel is a strip along the bottom edge.
        lp.height = (int) context.getResources().getDimension(R.dimen.dimens_dip_160);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setGravity(Gravity.BOTTOM);

        dialogWindow.setAttributes(lp);
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
    }

    public void setHideSecret(boolean hideSecret) {
        if (shareView != null) {
            shareView.showMenu(hideSecret);
        }
    }

    public void setEnterSource(String source) {
        if (shareView != null) {
            shareView.setEnter(source);
        }
    }

    public void setLiveModel(LiveModel liveModel) {
        shareView.setCurrLiveModel(liveModel);
    }


    @Override
    public void show() {
        super.show();
    }

    /**
     * Starts the hide animation; the dialog is actually dismissed in {@link #onCloseAnimationEnd()}.
     */
    @Override
    public void dismiss() {
        // The flag turns repeated calls during the animation into no-ops, so the hide animation
        // starts only once per close.
        if (!dismissing) {
            dismissing = true;
            shareView.startHide();
        }
    }

    @Override
    public void onCloseAnimationEnd() {
        // An animation end that no dismiss started is ignored. The flag is cleared before
        // super.dismiss so that a dialog shown again can be dismissed again.
        if (dismissing) {
            dismissing = false;
            super.dismiss();
        }
    }

    @Override
    public void onCloseRequested() {
        dismiss();
    }
}
