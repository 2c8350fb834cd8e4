/*
 * Plays one voice URL at a time in a lazily created VideoPlayer. While it plays, the global volume
 * set through VoicePlayerManager is lowered to 0.3, and it goes back to 1 on stop or when the
 * player reports event 9.
 */
package com.quavatro.cyvozo.business.room.manager;

import android.content.Context;
import android.text.TextUtils;

import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.meelivevideo.VideoEvent;
import com.quavatro.meelivevideo.VideoPlayer;

/**
 * 播放语音
 */

public class PubVoicePlayManager {

    private VideoPlayer player = null;
    private Context context = null;

    public PubVoicePlayManager(Context context) {
        this.context = context;
    }

    /**
     * An empty URL returns early and leaves the volume unchanged. The loop flag takes effect only
     * when the player is first created, because the reset path keeps the earlier setting.
     */
    public void play(String mPlayUrl, boolean loop) {
        if (TextUtils.isEmpty(mPlayUrl)) {
            return;
        }
        VoicePlayerManager.getInstance().setVolume(0.3f);
        if (player == null) {
            player = new VideoPlayer(context);
            player.setLoopPlay(loop);
            player.setEventListener(eventListener);
        } else {
            player.reset();
        }
        player.setVolume(1f);
        IKLog.info("PubVoicePlayManager", "setPlayUrl mPlayUrl: " + mPlayUrl);
        player.setStreamUrl(mPlayUrl, false);
        player.start();
    }

    /**
     * Releasing and nulling the player makes the next play build a new one that applies its loop
     * flag. The volume is restored even when no player exists.
     */
    public void stop() {
        if (player != null) {
            try {
                player.stop();
                player.release();
                player = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        VoicePlayerManager.getInstance().setVolume(1f);
    }



    private VideoEvent.EventListener eventListener = event -> onPlayEvent(event);

    private static void onPlayEvent(int event) {
        // 9: 播放结束，恢复音量
        if (event == 9) {
            IKLog.info("PubVoicePlayManager", "play--end mPlayUrl: ");
            VoicePlayerManager.getInstance().setVolume(1f);
        }
    }
}
