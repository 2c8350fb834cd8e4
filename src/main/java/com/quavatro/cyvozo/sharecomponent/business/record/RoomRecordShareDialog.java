/*
 * Shows a RoomRecordShareView in a full-screen dialog pinned to the top of the window, and closes
 * it in two steps. dismiss only marks the dialog as closing, releases the view and, when in a
 * room, turns UserInfoDialogCache off. The window is removed only later, when the view calls back
 * onHidden through DialogCloseListener. show turns UserInfoDialogCache on while in a room.
 */
package com.quavatro.cyvozo.sharecomponent.business.record;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import torviNor.widget.dialog.CommonDialog;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.userinfo.dialog.UserInfoDialogCache;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.sharecomponent.R;
import com.quavatro.cyvozo.sharecomponent.api.entity.RecordShareEntity;
import com.quavatro.cyvozo.sharecomponent.share.view.BaseShareView;

public class RoomRecordShareDialog extends CommonDialog implements
        BaseShareView.DialogCloseListener {

    private boolean isClosing = false;
    private RoomRecordShareView shareView;

    public RoomRecordShareDialog(Activity context, String url, String title, RecordShareEntity entity) {
        super(context, R.style.RoomRecordShareDialog);
        setOwnerActivity(context);
        // The dialog registers itself as the view's close listener, so the view's onHidden and
        // onShown callbacks reach it.
        shareView = new RoomRecordShareView(context, context, url, title, entity);
        setContentView(shareView);
        shareView.setOnDialogCloseListener(this);
    }

    @Override
    protected void initWindow(Context context) {
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams wmlp = window.getAttributes();
        wmlp.height = DensityUtils.getScreenHeight(getContext()); //设置高度
        wmlp.width = DensityUtils.getScreenWidth(getContext());
        window.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        window.setAttributes(wmlp);

        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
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
        // isClosing makes repeated dismiss calls do nothing until onHidden arrives, so release
        // runs once per close.
        if (!isClosing) {
            isClosing = true;
            //防止多次触发
            shareView.release();
            if (RoomManager.ins().isInRoom) {
                UserInfoDialogCache.getInstance().setEnabled(false);
            }
        }
    }

    @Override
    public void onHidden() {
        // onHidden with no dismiss pending is ignored. After the window closes, the flag is reset
        // so the dialog can be shown and closed again.
        if (isClosing) {
            isClosing = false;
            super.dismiss();
            if (RoomManager.ins().isInRoom) {
                UserInfoDialogCache.getInstance().setEnabled(false);
            }
        }
    }

    @Override
    public void onShown() {
        // Once the view reports it is shown, the closing sequence starts at once through dismiss.
        dismiss();
    }
}
