/*
 * The single instance is created on the first getInstance call, through the holder class.
 */
package com.quavatro.cyvozo.business.room.manager;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.meelivevideo.VideoPlayer;

/**
 * 通过自带播放器设置全局音量
 */
public class VoicePlayerManager {

    private static class InstanceHolder {
        static VoicePlayerManager instance = new VoicePlayerManager();
    }

    private VoicePlayerManager() {
    }

    public static VoicePlayerManager getInstance() {
        return InstanceHolder.instance;
    }

    private VideoPlayer player;

    /**
     * The player is built with the application context on first use and then reused for every
     * later volume change.
     */
    public void setVolume(float volume) {
        if (player == null) {
            player = new VideoPlayer(AppContext.getContext());
        }
        player.setAllVolume(volume);
    }
}
