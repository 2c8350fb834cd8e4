/*
 * Shows free star gifts in an activity. The gift layout is inflated from a ViewStub on the first
 * showGift and reused after that. showGift passes the gift id and count to FreeStarGiftView, and
 * the view's send events go to RoomManager.ins().sendFreeStarGift.
 */
package com.quavatro.cyvozo.business.audio.audience.freestar;

import android.app.Activity;
import android.view.View;
import android.view.ViewStub;

import com.cyvozo.gift.floating.freestar.GiftFreeStarModel;
import com.cyvozo.gift.floating.freestar.view.FreeStarGiftView;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.businessspecific.R;

/**
 * 免费明星礼物View
 */

public class FreeStarGiftHelper {

    private FreeStarGiftView giftView;
    private View freeStarView;
    private boolean inflated = false;

    public void showGift(Activity activity, GiftFreeStarModel model) {
        if (model == null || activity == null) {
            return;
        }

        ensureInflated(activity);
        // giftView can still be null here if an earlier inflation did not finish, because inflated
        // was set before inflating.
        if (giftView == null) {
            return;
        }

        giftView.showFreeGift(model.freeGiftId, model.giftCount);
    }

    private void ensureInflated(Activity activity) {
        // A ViewStub can be inflated only once and leaves the hierarchy afterwards, so this flag
        // stops later calls from looking it up again.
        if (inflated) {
            return;
        }

        // Set before inflating, so a failed inflation is not retried on later calls.
        inflated = true;
        inflateView(activity);
        freeStarView.setVisibility(View.VISIBLE);
    }

    private void inflateView(Activity activity) {
        ViewStub viewStub = activity.findViewById(R.id.free_star_gift_stub);
        freeStarView = viewStub.inflate();

        bindView(freeStarView);
    }

    private void bindView(View freeStarView) {
        giftView = freeStarView.findViewById(R.id.freestar_container);
        giftView.setOnSendFreeGiftListener((giftId, giftCount) -> sendFreeGift(giftId, giftCount));
    }

    private static void sendFreeGift(int giftId, int giftCount) {
        RoomManager.ins().sendFreeStarGift(giftId, giftCount);
    }
}
