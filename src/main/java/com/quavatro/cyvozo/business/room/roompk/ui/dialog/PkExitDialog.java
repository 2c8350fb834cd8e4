package com.quavatro.cyvozo.business.room.roompk.ui.dialog;

import android.app.Activity;

import com.quavatro.cyvozo.base.ui.dialog.InkeDialogTwoButton;
import com.quavatro.cyvozo.business.room.roompk.entity.PKStartEntity;
import com.quavatro.cyvozo.business.room.roompk.listener.PkRoomListener;
import com.quavatro.cyvozo.business.room.roompk.manager.RoomPkNetManager;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;

import rx.subscriptions.CompositeSubscription;

/**
 * Asks the host whether to leave the running PK. Confirming breaks the PK on the server (exitUid:
 * the other side's anchor) and tells the panel: a revenge round is cancelled, a PK is ended; in
 * chat mode the host also leaves the room.
 */
public final class PkExitDialog {

    private PkExitDialog() {
    }

    public static void show(boolean revenge, boolean chatMode, String message, Activity activity, LiveModel liveModel,
                            PKStartEntity pkStartEntity, PkRoomListener listener, CompositeSubscription subscriptions, int exitUid) {
        if (activity == null || activity.isFinishing() || liveModel == null || pkStartEntity == null) {
            return;
        }
        InkeDialogTwoButton dialog = new InkeDialogTwoButton(activity);
        dialog.hideTitle();
        dialog.setContent(message);
        dialog.setOnBtnClickListener(confirmed -> {
            confirmed.dismiss();
            if (subscriptions != null) {
                subscriptions.add(RoomPkNetManager.breakPk(liveModel.id, String.valueOf(pkStartEntity.pkid), exitUid)
                        .subscribe(new DefaultSubscriber<>("PkExitDialog breakPk")));
            }
            if (listener != null) {
                if (revenge) {
                    listener.onPkCancel();
                } else {
                    listener.onPkEnd();
                }
            }
            if (chatMode) {
                activity.finish();
            }
        });
        dialog.show();
    }
}
