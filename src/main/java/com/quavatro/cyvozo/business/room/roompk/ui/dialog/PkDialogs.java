package com.quavatro.cyvozo.business.room.roompk.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.roompk.entity.PKBetInviteEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKUserInfo;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.mechanism.route.DMGT;

import rx.subscriptions.CompositeSubscription;

/**
 * The dialogs the PK panel opens: the two anchors' user cards and the bet invitation.
 */
public final class PkDialogs {

    private PkDialogs() {
    }

    /** The opponent anchor's card, opened in the current room. */
    public static void showGuestCard(PKUserInfo guest, CompositeSubscription subscriptions) {
        showCard(guest);
    }

    /** The room anchor's card. */
    public static void showHostCard(PKUserInfo host, CompositeSubscription subscriptions) {
        showCard(host);
    }

    private static void showCard(PKUserInfo user) {
        Activity activity = RoomManager.ins().roomActivity;
        if (user == null || activity == null || activity.isFinishing()) {
            return;
        }
        DMGT.showRoomUserInfoDialog(activity, user.getUid(), RoomManager.ins().privateChatListener);
    }

    /**
     * Asks whether to take the bet at the offered odds; a timeout (entity.timeout, in seconds)
     * counts as a refusal.
     */
    public static void showBetInvite(PrizePoolDialog dialog, Context context, PKBetInviteEntity entity,
                                     View.OnClickListener agree, View.OnClickListener reject) {
        if (dialog == null || entity == null) {
            return;
        }
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        dialog.setTitle(AppContext.getString(R.string.roompk_bet_invite_title));
        dialog.setTip(String.format(AppContext.getString(R.string.roompk_bet_invite_tip), entity.ratio));
        dialog.setContentVisible(false);
        dialog.setConfirmListener(agree);
        dialog.setCancelListener(reject);
        dialog.startCountDown(entity.timeout * 1000L);
        dialog.show();
    }
}
