/*
 * Wraps the room's live-time view: onViewReady looks it up by id, then startTimer starts it and
 * stopTimer resets it.
 */
package com.quavatro.cyvozo.business.social.createroom.fragment.panel;

import android.view.View;

import com.quavatro.cyvozo.business.room.bottomvp.RoomLiveTimeView;
import com.quavatro.cyvozo.business.social.room.fragment.RoomFragmentCallback;
import com.quavatro.cyvozo.business.social.room.overlay.BaseRoomPresenter;
import com.quavatro.cyvozo.businessspecific.R;

public class LiveTimePanel extends BaseRoomPresenter {
    private RoomLiveTimeView liveTimeView;

    public LiveTimePanel(RoomFragmentCallback callback) {
        super(callback);
    }

    @Override
    public void onViewReady(View view) {
        liveTimeView = (RoomLiveTimeView) getRoomView().findViewById(R.id.live_time);
    }

    public void startTimer() {
        // Throws NullPointerException if onViewReady has not run or did not find the view.
        liveTimeView.start();
    }

    public void stopTimer() {
        liveTimeView.reset();
    }
}
