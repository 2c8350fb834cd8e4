/*
 * Contract for the room screen that hosts the video player, extending the general room-fragment
 * view with playback, fullscreen, mute and PK access. It also receives the surface layout's
 * completion callback. Callers drive the player through these methods and give it a
 * ControlLayoutProvider for the surface layout and messages.
 */
package com.quavatro.cyvozo.business.room.ui.fragment;

import android.app.Activity;
import android.view.View;

import com.quavatro.cyvozo.business.room.adsvideo.entity.LiveAdsListEntity;
import com.quavatro.cyvozo.business.room.roompk.manager.RoomUserPkManager;
import com.quavatro.cyvozo.dynamiccomponent.view.show.RoomSurfaceControlLayout;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.sharecomponent.api.entity.RecordShareEntity;
import com.quavatro.meelivevideo.VideoPlayer;

public interface RoomPlayView extends RoomFragmentView, RoomSurfaceControlLayout.OnLayoutCompleteListener
{
    void resetPlayer();
    int getPlayState();
    /**
     * Redeclared without a body, so implementers must report real playback instead of inheriting
     * the parent's default false.
     */
    boolean isPlaying();
    void setScreenState(int state, boolean animation);
    boolean isFullscreenMode();
    void setFullscreen(boolean fullscreen);
    void refresh();
    void updateLiveModel(LiveModel liveModel);
    void setControlsEnabled(boolean enabled);
    void hideControls();
    void reset();
    void destroy();
    void setVideoPlayer(VideoPlayer p);
    void setLiveModel(LiveModel liveModel);
    void setControlListener(ControlLayoutProvider p);
    void shareRecord(Activity activity, LiveModel liveModel, String userId, String videoUrl, RecordShareEntity recordShareEntity);
    void setMuted(boolean muted);
    void setPlayerVisible(boolean b);
    void release();
    boolean isPaused();
    void resumePlayback();
    RoomUserPkManager getRoomPkManager();
    /**
     * The fragment's own view (getRootView) and the view the room draws into (getRoomView).
     */
    default View getRootView() {
        return getRoomView();
    }
    View getRoomView();
    Activity getHostActivity();
    boolean isPkRunning();

    /** Whether the room has been left, so no more player reports go out for it. */
    default boolean isExitBlocked() {
        return false;
    }
    /**
     * Forwards to onAdTask, so implementers handle ad tasks in one place.
     */
    default void showAdsTask(LiveAdsListEntity.TasksBean task) {
        onAdTask(task);
    }

    /**
     * Supplied by the host so the player can reach the surface control layout and send text
     * messages back.
     */
    public interface ControlLayoutProvider
    {
        RoomSurfaceControlLayout getSurfaceLayout();
        void onMessage(String message);
    }
}
