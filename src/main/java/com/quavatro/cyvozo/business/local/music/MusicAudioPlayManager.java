/*
 * Plays looping audio from one stream URL through a VideoPlayer that is created on first use. play
 * creates or resets the player, reattaches the stored listener and loads the URL. resume, pause,
 * stopAndGetPosition and release then act on that player and do nothing while it is null. The
 * paused flag records whether pause stopped playback, and resume uses it to choose how to restart.
 */
package com.quavatro.cyvozo.business.local.music;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.quavatro.meelivevideo.VideoEvent;
import com.quavatro.meelivevideo.VideoPlayer;

public class MusicAudioPlayManager {
    private Context context;
    /**
     * 视频播放器
     */
    private VideoPlayer player = null;
    /**
     * url
     */
    private String streamUrl;
    /**
     * 播放状态
     */
    private boolean paused = false;

    public MusicAudioPlayManager(Context context) {
        this.context = context;
    }


    VideoEvent.EventListener eventListener;

    public void setEventListener(VideoEvent.EventListener eventListener) {
        this.eventListener = eventListener;
        // A null listener is stored but not pushed to an existing player, so the one already
        // attached stays in place.
        if (null != eventListener && null != player) {

            player.setEventListener(eventListener);
        }
    }

    public void play(String streamUrl) {
        this.streamUrl = streamUrl;
        paused = false;
        if (null == player) {
            player = new VideoPlayer(context);
            player.setLoopPlay(true);
        } else {
            player.reset();
        }
        if (null != eventListener) {
            player.setEventListener(eventListener);
        }
        // With an empty URL the player has already been created or reset, but it gets no stream to
        // load.
        if (TextUtils.isEmpty(this.streamUrl)) {
            return;
        }
        player.setStreamUrl(this.streamUrl, false);
    }

    public void setLoop(boolean isLoop) {

        if (null != player) {
            player.setLoopPlay(isLoop);
        }
    }

    public void setVolume(float volume) {

        if (null != player) {

            player.setVolume(volume);
        }
    }


    public void playUrl(String streamUrl) {
        // A different URL reloads through play, which clears paused, so the resume that follows
        // takes the player.start branch.
        if (!streamUrl.equals(this.streamUrl)) {
            play(streamUrl);
            resume();
        } else {
            resume();
        }
    }

    public void resume() {
        if (player != null) {
            // After pause, playback restarts on the underlying ijkMediaPlayer and the flag is
            // cleared; otherwise the wrapper's own start is used.
            if (paused) {
                player.ijkMediaPlayer.start();
                paused = false;
            } else {
                player.start();
            }
        }
    }

    public void pause() {
        if (player != null && isPlaying()) {
            player.pause();
            paused = true;
        }
    }

    public long stopAndGetPosition() {
        long pos = 0;
        if (player != null) {
            paused = false;
            pos = player.ijkMediaPlayer.getCurrentPosition();

            try {
                // The time spent in stop is added to the returned position: 5000 ms read plus 12
                // ms spent stopping returns 5012.
                long t0 = SystemClock.uptimeMillis();
                player.stop();
                long t1 = SystemClock.uptimeMillis();
                // 加上停止播放所耗的时间
                pos += (t1 - t0);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return pos;
    }

    public void release() {
        if (player != null) {
            paused = false;
            // If stop or release throws, the exception is printed and player keeps its reference.
            try {
                player.stop();
                player.release();
                player = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isPlaying() {
        return player != null ? player.isPlaying() : false;
    }
}
