/*
 * Declares the contracts for a PK video window. A presenter runs playback, mute and visibility and
 * reaches a data model through getDataModel() and a view through getPkView(). The view extends
 * FrameLayoutProvider and gives out a PkPlayerView. That player view in turn returns a
 * PkPlayerCallback from getReceiverPresenter() for buffering, error, prepared and mute events.
 * PkWindowListener objects are added to and removed from the presenter.
 */
package com.quavatro.cyvozo.business.room.roompk.contract;

import com.quavatro.cyvozo.business.room.roompk.entity.PKStartEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKUserInfo;
import com.quavatro.cyvozo.business.room.roompk.ui.RoomPkWindowControlLayout;
import com.quavatro.cyvozo.business.room.roompk.ui.message.ControlLayoutProvider;
import com.quavatro.cyvozo.business.room.roompk.ui.message.FrameLayoutProvider;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

public interface PkPlayerContract {

    /**
     * Implementations are registered with the presenter's addCallback and taken off with
     * removeCallback.
     */
    interface PkWindowListener {
        void onWindowError(String error);
        void onWindowClosed();
    }

    /**
     * Extends ControlLayoutProvider. It pairs bindPkStart with unbindPkStart and startPlayback
     * with stopPlayback. Its state can be read with isMuted, isPlaying and isLoading.
     */
    interface PkWindowPresenter extends ControlLayoutProvider {
        void bindPkStart(PKStartEntity startEntity);
        void updateDuration(long duration);
        void attachControlLayout(RoomPkWindowControlLayout controlLayout);
        boolean isMuted();
        void showPkWindow();
        void retryPlayback();
        void applyMute(boolean muted);
        void addCallback(PkWindowListener callback);
        void removeCallback(PkWindowListener callback);
        void stopPlayback();
        void startPlayback();
        PkWindowData getDataModel();
        void unbindPkStart(PKStartEntity startEntity);
        void releaseResources();
        void hidePkWindow();
        void refreshPkWindow();
        boolean isPlaying();
        void resetPkWindow();
        boolean isLoading();
        PkWindowView getPkView();
        /**
         * Takes the room id as a long.
         */
        void setRoomId(long roomId);
        /** Shows or hides the PK window over the room. */
        void setVisible(boolean visible);
        /** True when the PK plays a mixed (multi) stream address. */
        boolean isMultiStream();
    }

    /**
     * Window view that also serves as a FrameLayoutProvider. It reaches its player through
     * getPlayerView().
     */
    interface PkWindowView extends FrameLayoutProvider {
        void setPresenter(PkWindowPresenter presenter);
        void onShowError();
        void showMute(boolean muted);
        void hideLoading();
        PkPlayerView getPlayerView();
        void onDestroyView();
        void showLoading();
        void onPause();
        void showPkStart(PKStartEntity startEntity);
        void showWindow();
        void hideWindow();

        /** Multi-stream PK: both sides side by side, each half the width at 4:3. */
        void switchToMultiLayout();
    }

    /**
     * Player-level view. It gets the same PkWindowPresenter type as the window view, and it
     * returns the callback that player events go through.
     */
    interface PkPlayerView {
        void setMute(boolean mute);
        void setPresenter(PkWindowPresenter presenter);
        void showPlayer();
        /**
         * Takes an int index, a long time and a boolean flag, all passed as given.
         */
        void updatePlayer(int index, long time, boolean flag);
        void releasePlayer();
        PkPlayerCallback getReceiverPresenter();
    }

    /**
     * Each request method returns an rx Observable of HttpResponse2<BaseModel>, so replies arrive
     * through subscription.
     */
    interface PkWindowData {
        PKUserInfo getMyUser();
        rx.Observable<HttpResponse2<BaseModel>> requestRankInfo();
        rx.Observable<HttpResponse2<BaseModel>> requestGiftInfo();
        rx.Observable<HttpResponse2<BaseModel>> requestMuteState();
        rx.Observable<HttpResponse2<BaseModel>> requestCloseStatus();
        LiveModel getLiveModel();
        /**
         * Sets the pair that getMyUser and getOpponentUser read back.
         */
        void bindPkUsers(PKUserInfo me, PKUserInfo opponent);
        PKUserInfo getOpponentUser();
    }

    /**
     * Player events: buffering and mute each carry a boolean, and an error carries a message
     * string.
     */
    interface PkPlayerCallback {
        void onPlayerBuffering(boolean flag);
        void onPlayerError(String message);
        void onPlayerPrepared();
        void onPlayerMuted(boolean isMuted);
    }
}
