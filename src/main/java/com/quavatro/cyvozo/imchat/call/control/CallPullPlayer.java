package com.quavatro.cyvozo.imchat.call.control;

import com.quavatro.meelivevideo.VideoEvent;
import com.quavatro.meelivevideo.VideoPlayer;
import com.quavatro.meelivevideo.utilities.SDKToolkit;

/**
 * Plays the other side's audio stream of a call; the listener hears each time the stream starts
 * buffering.
 */
public class CallPullPlayer {

    public interface PullBufferingListener {
        void onPullBuffering();
    }

    private final PullBufferingListener listener;
    private VideoPlayer player;

    public CallPullPlayer(PullBufferingListener listener) {
        this.listener = listener;
    }

    /** Starts playing the stream at url; a stream already playing is stopped first. */
    public void startPull(String url, int uid) {
        stopPull();
        player = new VideoPlayer(SDKToolkit.getApplicationContext());
        player.setEventListener(event -> {
            if (event == VideoEvent.STREAM_BUFFERING && listener != null) {
                listener.onPullBuffering();
            }
        });
        player.setStreamUrl(url, false);
        player.start();
    }

    public void stopPull() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }
}
