/*
 * Reacts to a "CANT_JOIN_ROOM" StringHolder posted on the EventBus by showing a one-button dialog,
 * then removes the user from the room through fragment.leaveRoom. Listening starts in onStart and
 * stops in onStop. The dialog cannot be cancelled or closed by an outside touch. Three paths each
 * dismiss it and call leaveRoom: the confirm button, a first back-key press, and a five-second
 * delayed dismiss.
 */
package com.quavatro.cyvozo.business.room.ui.fragment.roomSubModule;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.quavatro.cyvozo.base.ui.dialog.InkeDialogOneButton;
import com.quavatro.cyvozo.business.room.ui.fragment.RoomFragment2;
import com.quavatro.cyvozo.business.room.ui.fragment.roomSubModule.callbacks.StoppableHandler;
import com.quavatro.cyvozo.business.room.userinfo.dialog.UserInfoDialogCache;
import com.quavatro.cyvozo.mechanism.model.StringHolder;

import de.greenrobot.event.EventBus;

/**
 * 不能进入直播间子模块
 */
public class CantJoinRoomSubModule extends BaseSubModule {
    public CantJoinRoomSubModule(RoomFragment2 fragment) {
        super(fragment);
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }


    /**
     * EventBus calls this on the main thread; nothing happens while no RoomActivity exists, since
     * the dialog needs it as host.
     */
    public void onEventMainThread(StringHolder holder) {
        String cmd = holder.getValue();
        if (getRoomActivity() == null) {
            return;
        }

        if (cmd.equals("CANT_JOIN_ROOM")) {
            InkeDialogOneButton dlg = InkeDialogOneButton.newInstance(getRoomActivity());
            dlg.setContent("");
            dlg.setCancelable(false);
            dlg.setCanceledOnTouchOutside(false);
            dlg.show();
            UserInfoDialogCache.getInstance().setEnabled(true);

            dlg.setOnConfirmListener(dialog -> onConfirmClicked(dialog));
            dlg.setOnKeyListener(this::onBackKeyPressed);

            // 5000 ms after showing, onDelayedDismiss closes the dialog and leaves the room even
            // if the user has not responded.
            StoppableHandler mStoppableHandler = new StoppableHandler(this);
            mStoppableHandler.postDelayed(() -> onDelayedDismiss(dlg), 5000);
        }
    }

    private void onConfirmClicked(Dialog dialog) {
        dialog.dismiss();
        runPendingTasks();
    }

    private boolean onBackKeyPressed(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        // Only the first back press counts, not repeats from holding the key; returning true
        // consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            dialogInterface.dismiss();
            runPendingTasks();
            return true;
        }
        return false;
    }

    private void onDelayedDismiss(InkeDialogOneButton dlg) {
        // Any exception from dismiss is swallowed so that leaving the room still happens.
        try {
            dlg.dismiss();
        } catch (Exception e) {

        }
        runPendingTasks();
    }

    /**
     * Private, so it hides rather than overrides BaseSubModule's queue runner; the base queue
     * still runs through super.onStop.
     */
    private void runPendingTasks() {
        fragment.leaveRoom();
    }
}
