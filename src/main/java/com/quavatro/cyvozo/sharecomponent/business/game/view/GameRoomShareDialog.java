/*
 * Bottom-sheet dialog that hosts a GameRoomShareView and closes in two phases. open builds the
 * dialog, picks the item mode and shows it only when a live model is supplied. dismiss first asks
 * the view to animate its items away. The view later calls onHidden, which does the real window
 * dismissal, and the dismissing flag pairs these two calls so repeats are ignored. While the user
 * is in a room, showing enables UserInfoDialogCache and closing disables it again.
 */
package com.quavatro.cyvozo.sharecomponent.business.game.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import torviNor.widget.dialog.CommonDialog;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.userinfo.dialog.UserInfoDialogCache;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.sharecomponent.R;
import com.quavatro.cyvozo.sharecomponent.share.view.BaseShareView;

public class GameRoomShareDialog extends CommonDialog implements BaseShareView.DialogCloseListener {

    private GameRoomShareView shareView;

    /**
     * True from the hide request in dismiss until the onHidden callback that finishes it.
     */
    private boolean dismissing = false;

    public static void open(Activity activity, LiveModel liveModel, boolean isGameRoom, String enter) {
        if (activity == null) {
            return;
        }
        GameRoomShareDialog dialog = new GameRoomShareDialog(activity);
        // Mode 2 leaves out the secret-code item and mode 0 includes it; open never passes mode 1,
        // the only mode that adds the record item.
        dialog.setShareMode(isGameRoom ? 2 : 0);
        dialog.setEnter(enter);
        // Without a live model the dialog is configured but never shown.
        if (liveModel != null) {
            dialog.setLiveModel(liveModel);
            // Exceptions from show are caught and printed, so a failed show does not reach the
            // caller.
            try {
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public GameRoomShareDialog(Activity activity) {
        super(activity, R.style.RoomShareDialog);
        setOwnerActivity(activity);
        shareView = new GameRoomShareView(activity);
        setContentView(shareView);
        // Registering here lets share items close this dialog through onShown, and lets the view
        // report the end of its hide through onHidden.
        shareView.setOnDialogCloseListener(this);
    }

    @Override
    protected void initWindow(Context context) {
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.height = (int) context.getResources().getDimension(R.dimen.dimens_dip_270);
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(params);
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
    }

    public void setShareMode(int mode) {
        if (shareView != null) {
            shareView.showShareItems(mode, "game", -1);
        }
    }

    public void setEnter(String enterSource) {
        if (shareView != null) {
            shareView.setEnter(enterSource);
        }
    }

    public void setLiveModel(LiveModel liveModel) {
        shareView.setCurrLiveModel(liveModel);
    }

    @Override
    public void show() {
        super.show();
        if (RoomManager.ins().isInRoom) {
            UserInfoDialogCache.getInstance().setEnabled(true);
        }
    }

    @Override
    public void dismiss() {
        // A second dismiss while the hide is running does nothing, so hideItems is not started
        // again.
        if (!dismissing) {
            dismissing = true;
            shareView.hideItems();
            if (RoomManager.ins().isInRoom) {
                UserInfoDialogCache.getInstance().setEnabled(false);
            }
        }
    }

    @Override
    public void onHidden() {
        if (dismissing) {
            dismissing = false;
            // super.dismiss is reached only here, after the view has finished hiding.
            super.dismiss();
            if (RoomManager.ins().isInRoom) {
                UserInfoDialogCache.getInstance().setEnabled(false);
            }
        }
    }

    @Override
    public void onShown() {
        // Share items call this when tapped, so tapping an item starts closing the dialog.
        dismiss();
    }

}
