/*
 * Hosts a RoomShareView in a room dialog and turns closing into a two-step handshake with that
 * view. A close request from dismiss, a ClearRoomEvent or a share item's onShown callback only
 * asks the view to hide its items. The dialog itself goes away when the view reports back through
 * onHidden. Inside a room, showing the dialog enables UserInfoDialogCache and closing disables it.
 */
package com.quavatro.cyvozo.sharecomponent.business.room;

import android.app.Activity;

import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.ui.dialog.InkeBaseRoomBottomOrRightDialog;
import com.quavatro.cyvozo.business.room.userinfo.dialog.UserInfoDialogCache;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.sharecomponent.R;
import com.quavatro.cyvozo.sharecomponent.event.ClearRoomEvent;
import com.quavatro.cyvozo.sharecomponent.share.view.BaseShareView;

import de.greenrobot.event.EventBus;

public class RoomShareDialog extends InkeBaseRoomBottomOrRightDialog implements
        BaseShareView.DialogCloseListener {

    private int source;

    public RoomShareDialog(Activity activity, int source) {
        super(activity, R.style.transparent_base_bottom_dialog);
        setOwnerActivity(activity);

        // Registering this dialog as the close listener is what lets the view call onShown and
        // onHidden back here.
        shareView = new RoomShareView(activity);
        setContentView(shareView);
        shareView.setOnDialogCloseListener(this);
        this.source = source;
    }

    /**
     * shareType picks which items the view offers, and the scene passed with it is always "live".
     */
    public void shareWithType(int shareType) {
        if (shareView != null) {
            shareView.initShare(shareType, "live", this.source);
        }
    }

    public void setEnterText(String enterText) {
        if (shareView != null) {
            shareView.setEnter(enterText);
        }
    }

    public void setSubTitle3(String subTitle) {
        if (shareView != null) {
            shareView.setSubTitle(subTitle);
        }
    }

    public void setLiveModel(LiveModel liveModel) {
        shareView.setCurrLiveModel(liveModel);
    }

    public void setBeautyMark(String beautyMark) {
        shareView.setBeautyMark(beautyMark);
    }

    public void setComeFromShareCount3(int count) {
        shareView.setComeFromShareCount(count);
    }

    private RoomShareView shareView;
    /**
     * True from a close request until onHidden completes it, so repeat dismiss calls in between do
     * nothing and the view is asked to hide only once.
     */
    private boolean dismissing = false;

    @Override
    public void show() {
        super.show();
        if (RoomManager.ins().isInRoom) {
            UserInfoDialogCache.getInstance().setEnabled(true);
        }
    }

    @Override
    public void dismiss() {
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
        // An onHidden with no pending close is ignored, so only a hide started by dismiss ends the
        // dialog.
        if (dismissing) {
            dismissing = false;
            super.dismiss();
            if (RoomManager.ins().isInRoom) {
                UserInfoDialogCache.getInstance().setEnabled(false);
            }
        }
    }

    @Override
    public void onShown() {
        // Share items invoke this callback when tapped, so a tap starts the same close sequence as
        // dismiss.
        this.dismiss();
    }

    /**
     * The name follows the greenrobot EventBus convention, so the bus delivers ClearRoomEvent on
     * the main thread while the dialog is attached.
     */
    public void onEventMainThread(ClearRoomEvent event) {
        dismiss();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The isRegistered checks keep a repeated attach from registering twice and a repeated
        // detach from unregistering a subscriber that is not there.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
