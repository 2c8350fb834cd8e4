/*
 * Adds a developer-only stream-rate overlay to the room, but only when the SDK debug flag is 1.
 * onViewCreated inflates a toggle button and the DebugRateView from stubs. The button click,
 * DebugLiveEvent events and runPendingTasks then switch the overlay on or off. Whether it shows
 * follows DebugLiveManager's enabled flag, which the click sets before showing and hideDebugRate
 * clears after hiding. EventBus registration runs from onStart to onStop, and onStop also stops
 * the view.
 */
package com.quavatro.cyvozo.business.room.ui.fragment.roomSubModule;

import android.view.View;
import android.view.ViewStub;

import com.quavatro.cyvozo.business.room.debuglive.DebugLiveManager;
import com.quavatro.cyvozo.business.room.debuglive.event.DebugLiveEvent;
import com.quavatro.cyvozo.business.room.debuglive.widget.DebugRateView;
import com.quavatro.cyvozo.business.room.ui.activity.RoomActivity;
import com.quavatro.cyvozo.business.room.ui.fragment.RoomFragment2;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.meelivevideo.VideoPlayer;
import com.quavatro.meelivevideo.utilities.SDKToolkit;

import de.greenrobot.event.EventBus;

public class DebugRateSubModule extends BaseSubModule {
    /**
     * Null unless the debug flag was 1 at onViewCreated, so every method checks it before use.
     */
    private DebugRateView debugRateView;

    public DebugRateSubModule(RoomFragment2 fragment, int roomMode) {
        super(fragment, roomMode);
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        if (SDKToolkit.getSdkDebugFlag() == 1) {
            ViewStub sub = null;
            // Mode 1 looks up the toggle button's stub in the content view and other modes look it
            // up in the room view. The rate view's stub is looked up in the room view in every
            // mode.
            if (getMode() == 1) {
                sub = (ViewStub) getContentView().findViewById(R.id.room_debug_btn_stub);
            } else {
                sub = (ViewStub) getRoomView().findViewById(R.id.room_debug_btn_stub);
            }
            View view2 = sub.inflate();
            view2.setVisibility(View.VISIBLE);
            view2.setOnClickListener(vv -> onDebugButtonClick(vv));
            ViewStub debugRateViewStub = (ViewStub) getRoomView().findViewById(R.id.room_debug_stream_stub);
            this.debugRateView = (DebugRateView) debugRateViewStub.inflate();
        }
    }

    /**
     * Makes the overlay match the manager flag, then binds it to the current player, live id and
     * creator id. When the overlay exists, getRoomActivity, getLiveModel and its creator must all
     * be non-null.
     */
    public void runPendingTasks() {
        if (this.debugRateView != null) {
            if (DebugLiveManager.getInstance().isEnabled()) {
                this.debugRateView.setVisibility(View.VISIBLE);
                this.debugRateView.start();
            } else {
                this.debugRateView.setVisibility(View.GONE);
            }
            RoomActivity roomActivity = getRoomActivity();
            VideoPlayer videoPlayer = roomActivity.getVideoPlayer();
            LiveModel liveModel = getLiveModel();
            // Binding runs whether the overlay is shown or not, so a later show already has the
            // player and both ids.
            this.debugRateView.bind(videoPlayer, liveModel.id, String.valueOf(liveModel.creator.id));
        }
    }

    public void setVideoPlayer(VideoPlayer vp) {
        DebugRateView debugRateView = this.debugRateView;
        if (debugRateView != null) {
            debugRateView.setVideoPlayer(vp);
        }
    }

    /**
     * A view that is VISIBLE or INVISIBLE (anything but GONE) gets hidden. Otherwise the flag is
     * set first, because showDebugRate does nothing while the manager flag is off.
     */
    private void onDebugButtonClick(View view) {
        DebugRateView debugRateView = this.debugRateView;
        if (debugRateView != null && debugRateView.getVisibility() != View.GONE) {
            hideDebugRate();
        } else {
            DebugLiveManager.getInstance().setEnabled(true);
            showDebugRate();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        DebugRateView debugRateView = this.debugRateView;
        if (debugRateView != null) {
            debugRateView.stop();
        }
    }

    /**
     * Calling stop before start restarts the view even when it was already running.
     */
    private void showDebugRate() {
        if (this.debugRateView != null && DebugLiveManager.getInstance().isEnabled()) {
            this.debugRateView.setVisibility(View.VISIBLE);
            this.debugRateView.stop();
            this.debugRateView.start();
        }
    }

    /**
     * Does nothing when the flag is already off. Clearing the flag after hiding keeps a later
     * runPendingTasks from showing the overlay again.
     */
    public void hideDebugRate() {
        if (this.debugRateView != null && DebugLiveManager.getInstance().isEnabled()) {
            this.debugRateView.stop();
            this.debugRateView.setVisibility(View.GONE);
            DebugLiveManager.getInstance().setEnabled(false);
        }
    }

    /**
     * Any non-null DebugLiveEvent reshows the overlay, but only if the manager flag is already
     * enabled.
     */
    public void onEventMainThread(DebugLiveEvent event) {
        if (event == null) {
            return;
        }
        showDebugRate();
    }
}
