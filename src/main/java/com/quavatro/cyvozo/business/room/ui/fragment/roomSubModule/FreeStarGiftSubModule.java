/*
 * Shows free-star gift offers that arrive as GiftFreeStarModel events on the EventBus. The first
 * event inflates the FreeStarGiftView stub from the activity. The view's send listener passes the
 * chosen gift id and count on to RoomManager. Events reach the module only between onStart and
 * onStop.
 */
package com.quavatro.cyvozo.business.room.ui.fragment.roomSubModule;

import android.app.Activity;
import android.view.View;
import android.view.ViewStub;

import com.cyvozo.gift.floating.freestar.GiftFreeStarModel;
import com.cyvozo.gift.floating.freestar.view.FreeStarGiftView;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.ui.fragment.RoomFragment2;
import com.quavatro.cyvozo.businessspecific.R;

import de.greenrobot.event.EventBus;

public class FreeStarGiftSubModule extends BaseSubModule {
    private FreeStarGiftView freeStarView;
    /**
     * Set before inflation starts, so the stub is inflated at most once for the life of the
     * module.
     */
    private boolean inflated = false;
    private View stubView;

    public FreeStarGiftSubModule(RoomFragment2 fragment) {
        super(fragment);
    }

    @Override
    public void onStart() {
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(GiftFreeStarModel model) {
        handleFreeStarModel(getRoomActivity(), model);
    }

    /**
     * Ignores a null model, and also a null activity in case getRoomActivity returns none.
     * Otherwise the view shows the gift given by the model's id and count.
     */
    private void handleFreeStarModel(Activity activity, GiftFreeStarModel model) {
        if (model == null || activity == null) {
            return;
        }
        ensureFreeStarView(activity);
        if (this.freeStarView == null) {
            return;
        }
        this.freeStarView.showFreeGift(model.freeGiftId, model.giftCount);
    }

    /**
     * Lazy one-time setup. The inflated stub view is made visible right after inflation.
     */
    private void ensureFreeStarView(Activity activity) {
        if (this.inflated) {
            return;
        }
        this.inflated = true;
        inflateFreeStarStub(activity);
        this.stubView.setVisibility(View.VISIBLE);
    }

    private void inflateFreeStarStub(Activity activity) {
        ViewStub freeStarStub = (ViewStub) activity.findViewById(R.id.free_star_gift_stub);
        this.stubView = freeStarStub.inflate();
        findFreeStarContainer(this.stubView);
    }

    private void findFreeStarContainer(View stubView) {
        FreeStarGiftView freeStarGiftView = (FreeStarGiftView) stubView.findViewById(R.id.freestar_container);
        this.freeStarView = freeStarGiftView;
        // The listener passes the view's gift id and count straight to
        // RoomManager.sendFreeStarGift.
        freeStarGiftView.setOnSendFreeGiftListener((freeGiftId, giftCount) -> sendFreeStarGift2(freeGiftId, giftCount));
    }

    private static void sendFreeStarGift2(int freeGiftId, int count) {
        RoomManager.ins().sendFreeStarGift(freeGiftId, count);
    }
}
