/*
 * A full-width dialog anchored to the bottom of the screen that hosts the room share view and
 * holds off its real dismissal until the view's exit animation has finished. A call to dismiss()
 * sets the closing flag and starts the view's animated close. When the view's slide-out ends, it
 * calls back onClose(), which performs the actual dismissal. Share items inside the view call
 * requestDismiss(), which goes through the same path.
 */
package com.quavatro.cyvozo.sharecomponent.business.game.ordinary;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.wellara.core.framework.ServiceLocator;
import torviNor.widget.dialog.CommonDialog;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.sharecomponent.R;

public class OrdinaryLandRoomShareDialog extends CommonDialog implements
        OrdinaryLandRoomShareView.OnDialogCloseListener
{

    private OrdinaryLandRoomShareView shareView;

    /**
     * Set from the start of the exit animation until onClose() arrives, so only one exit animation
     * runs at a time.
     */
    private boolean closing = false;

    public OrdinaryLandRoomShareDialog(Activity activity)
    {
        super(activity, R.style.RoomShareDialog);
        setOwnerActivity(activity);
        shareView = new OrdinaryLandRoomShareView(activity);
        setContentView(shareView);
        shareView.setOnDialogCloseListener(this);
    }

    @Override
    protected void initWindow(Context context)
    {
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The height comes from a dimension resource, so the dialog is a fixed-height strip and
        // not the full screen.
        lp.height = (int) context.getResources().getDimension(R.dimen.dimens_dip_160);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(lp);
        if (context instanceof Activity)
        {
            setOwnerActivity((Activity) context);
        }
    }

    public void showShareItems(int id)
    {
        if (shareView != null)
        {
            shareView.showShareItems(id);
        }
    }

    public void setEnter3(String enter)
    {
        if (shareView != null)
        {
            shareView.setEnter(enter);
        }
    }

    public void setLiveModel(LiveModel model) {
        shareView.setCurrLiveModel(model);
    }

    @Override
    public void show()
    {
        super.show();
    }

    @Override
    public void dismiss()
    {
        if (ServiceLocator.getInstance().isDebug())
        {
            IKLog.verbose("OrdinaryLandRoomShareDialog dismiss " + closing);
        }
        // A second dismiss while the exit animation is running, such as from an outside touch plus
        // an item tap, only logs and returns.
        if (!closing)
        {
            closing = true;
            shareView.dismissWithAnimation();
        }
    }

    @Override
    public void onClose()
    {
        // An onClose() that is not preceded by dismiss() is ignored, so only a close this dialog
        // started can end it.
        if (closing)
        {
            closing = false;
            if (ServiceLocator.getInstance().isDebug())
            {
                IKLog.verbose("OrdinaryLandRoomShareDialog onClose");
            }
            // This calls the superclass directly because calling the overridden dismiss() would
            // start the animation again instead of closing.
            super.dismiss();
        }
    }

    @Override
    public void requestDismiss()
    {
        dismiss();
    }

}
