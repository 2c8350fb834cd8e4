/*
 * Bottom dialog that hosts an AudioRoomShareView and closes in two steps. showDialog builds it,
 * configures the view and shows it only when a LiveModel is given; the dialog registers itself as
 * the view's close listener. dismiss starts hiding the items, and the window closes when the view
 * calls back onHidden. Share items call onShown, which also starts that dismissal. While in a
 * room, showing enables UserInfoDialogCache and closing disables it.
 */
package com.quavatro.cyvozo.sharecomponent.business.audioroom.view;

import android.app.Activity;

import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.ui.dialog.InkeBaseRoomBottomOrRightDialog;
import com.quavatro.cyvozo.business.room.userinfo.dialog.UserInfoDialogCache;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.sharecomponent.R;
import com.quavatro.cyvozo.sharecomponent.share.view.BaseShareView;

public class AudioRoomShareDialog extends InkeBaseRoomBottomOrRightDialog implements BaseShareView.DialogCloseListener {

    private AudioRoomShareView shareView;

    /**
     * paused is true between the first dismiss and the matching onHidden, so repeated dismiss
     * calls in that window do nothing.
     */
    private boolean paused = false;
    private int shareFrom;
    /**
     * subTitle is stored as shareFrom and later handed to the view, which keeps it as its
     * userStatus.
     */
    private AudioRoomShareDialog(Activity activity, int subTitle) {
        super(activity, R.style.transparent_base_bottom_dialog);
        this.setOwnerActivity(activity);
        this.shareView = new AudioRoomShareView(activity);
        this.setContentView(this.shareView);
        this.shareView.setOnDialogCloseListener(this);
        this.shareFrom = subTitle;
    }



    /**
     * setupShareView must run first because it builds the item list from shareFrom. A null
     * LiveModel means the dialog is built but never shown. Exceptions from show() are printed and
     * swallowed.
     */
    public static void showDialog(Activity context, LiveModel mLiveModel, String from, String mBeautyMark, int countFrom, boolean record, String query, int subTitle) {
        if (context == null) {
            return;
        }

        AudioRoomShareDialog shareDialog = new AudioRoomShareDialog(context, subTitle);
        shareDialog.setupShareView();
        shareDialog.setEnter(from);
        shareDialog.setRecord(record);
        shareDialog.setSubTitle(query);
        if (mLiveModel != null) {
            shareDialog.setLiveModel(mLiveModel);
            shareDialog.setBeautyMark(mBeautyMark);
            shareDialog.setComeFromShareCount(countFrom);
            try {
                shareDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setupShareView() {
        AudioRoomShareView shareView = this.shareView;
        if (shareView != null) shareView.setupShareItems(-1, "live", this.shareFrom);
    }

    public void setSubTitle(String query) {
        AudioRoomShareView shareView = this.shareView;
        if (shareView != null) shareView.setSubTitle(query);
    }


    public void setEnter(String from) {
        AudioRoomShareView shareView = this.shareView;
        if (shareView != null) shareView.setEnter(from);
    }

    public void setRecord(boolean record) {
        AudioRoomShareView shareView = this.shareView;
        if (shareView != null) shareView.setRecord(record);
    }

    /**
     * shareView is always assigned in the constructor, so these setters skip the null check.
     */
    public void setLiveModel(LiveModel m) {
        this.shareView.setCurrLiveModel(m);
    }

    public void setBeautyMark(String flag) {
        this.shareView.setBeautyMark(flag);
    }

    public void setComeFromShareCount(int countFrom) {
        this.shareView.setComeFromShareCount(countFrom);
    }

    @Override
    public void show() {
        super.show();
        if (RoomManager.ins().isInRoom) UserInfoDialogCache.getInstance().setEnabled(true);
    }

    @Override
    public void dismiss() {
        // Does not call super.dismiss. It hides the items and leaves closing the window to
        // onHidden.
        if (!this.paused) {
            this.paused = true;
            this.shareView.hideItems();
            if (RoomManager.ins().isInRoom) UserInfoDialogCache.getInstance().setEnabled(false);
        }
    }

    @Override
    public void onHidden() {
        // Closes the window only when a dismiss is pending, then resets paused so a later show can
        // be dismissed again.
        if (this.paused) {
            this.paused = false;
            super.dismiss();
            if (RoomManager.ins().isInRoom) UserInfoDialogCache.getInstance().setEnabled(false);
        }
    }

    @Override
    public void onShown() {
        // Share items call onShown before sharing, so picking any item starts closing the dialog.
        this.dismiss();
    }
}
