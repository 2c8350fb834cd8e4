/*
 * Wraps one looping VideoPlayer to play audio from a stream URL. The player is created on the
 * first play and reset on later plays. The paused flag records whether pause stopped playback, and
 * resume uses it to pick how to restart. release drops the player, so the next play builds a new
 * one.
 */
package com.quavatro.cyvozo.dynamiccomponent.manager;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.quavatro.meelivevideo.VideoEvent;
import com.quavatro.meelivevideo.VideoPlayer;

public class DynamicAudioPlayManager {

    private String streamUrl;

    /**
     * Package-visible and meant to be set before play, which attaches it only when non-null; a
     * later change reaches the player only on the next play.
     */
    VideoEvent.EventListener listener;

    private VideoPlayer player = null;

    private Context context;

    private boolean paused = false;

    public DynamicAudioPlayManager(Context context) {
        this.context = context;
    }

    public void play(String streamUrl) {
        this.streamUrl = streamUrl;
        paused = false;
        if (player == null) {
            player = new VideoPlayer(this.context);
            player.setLoopPlay(true);
        } else {
            player.reset();
        }
        if (listener != null) {
            player.setEventListener(listener);
        }
        // With an empty URL the player is still created or reset and the listener attached, but no
        // source is set.
        if (TextUtils.isEmpty(this.streamUrl))
            return;
        player.setStreamUrl(this.streamUrl, false);
    }

    public void resume() {
        if (player == null)
            return;
        // After a pause, the underlying ijk player is started directly; otherwise the wrapper's
        // start is called.
        if (paused) {
            player.ijkMediaPlayer.start();
            paused = false;
        } else {
            player.start();
        }
    }

    public void pause() {
        if (player == null || !isPlaying())
            return;
        player.pause();
        paused = true;
    }

    public long stopAndGetPosition() {
        if (player == null) {
            return 0;
        }
        paused = false;
        // The position is read before stopping, and the stop duration is added, e.g. 5000 ms read
        // plus a 30 ms stop returns 5030.
        long position = player.ijkMediaPlayer.getCurrentPosition();
        try {
            // 加上停止播放所耗费的时间
            long start = SystemClock.uptimeMillis();
            player.stop();
            long finish = SystemClock.uptimeMillis();
            position += (finish - start);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return position;
    }

    public void release() {
        if (player == null) {
            return;
        }
        paused = false;
        try {
            player.stop();
            player.release();
            // The player is nulled only when both stop and release succeed; on an exception the
            // old instance is kept and reused by the next play.
            player = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }
}
