/*
 * Process-wide singleton that owns one VideoPlayer, created with the application context on the
 * first setVolume call. VoiceCardPlayManager uses it to drop the overall volume to 0.3 during clip
 * playback and to bring it back to 1.0 afterwards.
 */
package com.quavatro.cyvozo.business.user.sound.manager;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.meelivevideo.VideoPlayer;

/**
 * 播放器缓存实例
 */
public class VoicePlayerHolder {

    private VideoPlayer player;

    private VoicePlayerHolder() {
    }


    /**
     * Holder-class idiom: the instance is built on first access, and JVM class initialization
     * makes that thread-safe.
     */
    public static VoicePlayerHolder getInstance() {
        return InstanceHolder.instance;
    }


    /**
     * The first call creates the player, so calling setVolume is enough to bring it into
     * existence.
     */
    public void setVolume(float volume) {
        if (player == null) {
            player = new VideoPlayer(AppContext.getContext());
        }
        player.setAllVolume(volume);
    }


    private static class InstanceHolder {
        private static VoicePlayerHolder instance = new VoicePlayerHolder();
    }
}
