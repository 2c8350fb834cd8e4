/*
 * Holds the room's guard count view and sets its data and visibility. onViewReady finds the view,
 * using the content view in mode 1 and the room view otherwise. show, hide, setGuardVisibility and
 * updateGuardData use the view with no null check, so they need onViewReady to have found it
 * first.
 */
package com.quavatro.cyvozo.business.social.room.overlay;

import android.view.View;

import com.quavatro.cyvozo.business.room.guard.domain.track.GuardTrackHelper;
import com.quavatro.cyvozo.business.room.ui.view.RoomGuardView;
import com.quavatro.cyvozo.business.social.room.fragment.RoomFragmentCallback;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

public class RoomGuardPanel extends BaseRoomPresenter {

    private RoomGuardView guardView;

    public RoomGuardPanel(RoomFragmentCallback roomFragmentCallback) {
        super(roomFragmentCallback);
    }

    public RoomGuardPanel(RoomFragmentCallback roomFragmentCallback, int mode) {
        super(roomFragmentCallback, mode);
    }

    @Override
    public void onViewReady(View roomView) {
        // mode 1 looks the view up in the content view, any other mode in the room view
        if (getMode() == 1) {
            guardView = (RoomGuardView) getContentView().findViewById(R.id.guard_count_container);
        } else {
            guardView = (RoomGuardView) getRoomView().findViewById(R.id.guard_count_container);
        }
    }

    public void onUserLiveChanged(UserModel currentUser,LiveModel liveModel) {

    }

    public void show() {
        guardView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        guardView.setVisibility(View.GONE);
    }

    /**
     * Needs a non-null master and a non-null current live model. The view gets the master's id,
     * the live's id and the type name that GuardTrackHelper derives from the live, and is then
     * refreshed.
     */
    public void updateGuardData(UserModel master) {
        LiveModel live = getLiveModel();
        guardView.setData(master.id, live.id, GuardTrackHelper.getLiveTypeName(live));
        guardView.refresh();
    }

    public void setGuardVisibility(int visibility) {
        guardView.setVisibility(visibility);
    }
}
