/*
 * Plays a live stream preview for one LiveModel through a single, lazily created VideoPlayer.
 * setLiveModel must come before start, since start creates the player and plays only the model
 * held at that moment. stop stops, releases and drops the player, so the next start builds a new
 * one. The audio flag is applied on creation, on each play, and whenever setAudioEnabled is
 * called.
 */
package com.quavatro.cyvozo.business.main.entry.legacy.increate;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.functional.Optional;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.meelivevideo.VideoEvent;
import com.quavatro.meelivevideo.VideoManager;
import com.quavatro.meelivevideo.VideoPlayer;

public class LivePreviewPlayer {

    private LiveModel liveModel;
    /**
     * Set by start even when playStream returns early for a missing model or stream, so isPlaying
     * reflects start and stop calls rather than actual playback.
     */
    private boolean playing;
    private boolean audioEnabled;
    private VideoPlayer player;

    public LivePreviewPlayer(boolean audioEnabled) {
        this.audioEnabled = audioEnabled;
    }

    public void setLiveModel(LiveModel liveModel) {
        this.liveModel = liveModel;
    }

    public void start() {
        playing = true;
        VideoManager.startSDKLog();
        createPlayer();
        playStream();
    }

    public void stop() {
        releasePlayer();
        VideoManager.stopSDKLog();
        playing = false;
    }

    public void setAudioEnabled(boolean audioEnabled) {
        this.audioEnabled = audioEnabled;
        if (player != null) {
            // Without a player the flag is only stored; it is applied when the next player is
            // created.
            player.setAudioMute(!this.audioEnabled);
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    private void createPlayer() {
        // A second start reuses the existing player, and playStream then resets it before setting
        // the URL.
        if (player != null) {
            return;
        }
        player = new VideoPlayer(AppContext.getApplication(), 0, 1L);
        player.setAudioMute(!audioEnabled);
        player.setEventListener(new PlayerEventListener());
        player.setStreamType(VideoPlayer.PlayerStreamType.PLAYER_STREAM_TYPE_LIVE);
    }

    private void playStream() {
        // Playing needs the model, its stream address and its creator, whose id is passed to the
        // player.
        if (liveModel == null || liveModel.stream_addr == null || liveModel.creator == null) {
            return;
        }
        player.reset();
        player.setStreamUrl(liveModel.stream_addr, liveModel.optimal == 0,
                liveModel.creator.id, System.currentTimeMillis(), true);
        player.setAudioMute(!audioEnabled);
        player.start();
    }

    private synchronized void releasePlayer() {
        // The release runs only when a player exists, so stop without start leaves the player
        // untouched.
        Optional.ofNullable(player).ifPresent(this::releasePlayerInstance);
    }

    private void releasePlayerInstance(VideoPlayer player) {
        this.player.stop();
        this.player.release();
        this.player = null;
    }

    private static class PlayerEventListener implements VideoEvent.EventListener {
        @Override
        public void onVideoEvent(int id) {
        }
    }
}
