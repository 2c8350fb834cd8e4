/*
 * Drives the guard view inside the room's hour-love container. onViewReady finds the container,
 * and the other methods show, hide, refresh or rebind its guard view. The last three methods have
 * empty bodies.
 */
package com.quavatro.cyvozo.business.room.ui.fragment.roomSubModule;

import android.view.View;

import com.quavatro.cyvozo.business.room.guard.domain.track.GuardTrackHelper;
import com.quavatro.cyvozo.business.room.ui.fragment.RoomFragment2;
import com.quavatro.cyvozo.business.room.ui.view.RoomHourLoveView;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

public class HourLoveSubModule extends BaseSubModule {
    /**
     * Set in onViewReady. Every other method dereferences it, so they must run after onViewReady.
     */
    private RoomHourLoveView loveView;

    public HourLoveSubModule(RoomFragment2 fragment, int roomMode) {
        super(fragment, roomMode);
    }

    @Override
    public void onViewReady(View view) {
        // Mode 1 finds the container in the content view; other modes find it in the room view.
        if (getMode() == 1) {
            this.loveView = (RoomHourLoveView) getContentView().findViewById(R.id.room_hour_love_container);
        } else {
            this.loveView = (RoomHourLoveView) getRoomView().findViewById(R.id.room_hour_love_container);
        }
    }

    /**
     * Only makes the guard view visible.
     */
    public void runPendingTasks() {
        this.loveView.getGuardView().setVisibility(View.VISIBLE);
    }

    public void hideGuard() {
        this.loveView.getGuardView().setVisibility(View.GONE);
    }

    /**
     * Needs a non-null owner and live model. The guard gets the owner id, the live id and a
     * live-type name and then refreshes, and after that the container gets the whole live model.
     */
    public void refreshGuard(UserModel ownerModel) {
        LiveModel liveModel = getLiveModel();
        this.loveView.getGuardView().setData(ownerModel.id, liveModel.id, GuardTrackHelper.getLiveTypeName(liveModel));
        this.loveView.getGuardView().refresh();
        this.loveView.setLiveModel(liveModel);
    }

    public void setGuardVisible(boolean visible) {
        // 4 is View.INVISIBLE, so hiding this way keeps the guard's layout space, unlike the GONE
        // used by hideGuard.
        this.loveView.getGuardView().setVisibility(visible ? View.VISIBLE : 4);
    }

    public void onLiveUserChanged(UserModel owner, LiveModel liveModel) {
    }

    public void onRoomModeChanged(boolean horizontal) {
    }

    public void onGuardSwitch(boolean guard) {
    }
}
