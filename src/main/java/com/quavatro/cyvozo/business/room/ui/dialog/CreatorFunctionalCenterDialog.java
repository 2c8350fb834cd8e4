package com.quavatro.cyvozo.business.room.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.quavatro.cyvozo.logger.IKLog;
import com.rey.material.app.BottomSheetDialog;

import de.greenrobot.event.EventBus;

/**
 * Bottom sheet dialog that clears its click listener on cancel or dismiss. It closes itself when a
 * RoomHaveFunEvent (a have-fun item was picked) arrives on the main thread.
 */
public class CreatorFunctionalCenterDialog extends BottomSheetDialog implements DialogInterface.OnCancelListener,
        DialogInterface.OnDismissListener {


    private View.OnClickListener clickListener;

    public void setOnClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
        clickListener = null;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
        clickListener = null;
        // Unregisters from the event bus when dismissed.
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(com.quavatro.cyvozo.business.room.roomhavefun.event.RoomHaveFunEvent e) {
        // Errors from dismiss are logged so that event delivery is not broken.
        try {
            dismiss();
        } catch (Throwable e1) {
            IKLog.errorWithThrowable(e1, "");
        }
    }

    protected CreatorFunctionalCenterDialog(Context context) {
        super(context);
    }

}
