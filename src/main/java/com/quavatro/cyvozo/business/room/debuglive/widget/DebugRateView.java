package com.quavatro.cyvozo.business.room.debuglive.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

import com.quavatro.meelivevideo.VideoPlayer;

/**
 * The room's stream debug panel: once a second, while started, it shows the live, the anchor and
 * the player's current bitrate.
 */
public class DebugRateView extends TextView {
    private static final long INTERVAL_MS = 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private VideoPlayer videoPlayer;
    private String liveId;
    private String anchorId;
    private boolean running = false;

    private final Runnable sampler = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            refresh();
            handler.postDelayed(this, INTERVAL_MS);
        }
    };

    public DebugRateView(Context context) {
        this(context, null);
    }

    public DebugRateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(Color.GREEN);
        setBackgroundColor(Color.argb(0x99, 0, 0, 0));
        setTextSize(10);
    }

    public void bind(VideoPlayer player, String liveId, String anchorId) {
        this.videoPlayer = player;
        this.liveId = liveId;
        this.anchorId = anchorId;
        refresh();
    }

    public void setVideoPlayer(VideoPlayer player) {
        this.videoPlayer = player;
    }

    public void start() {
        if (running) {
            return;
        }
        running = true;
        handler.post(sampler);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(sampler);
    }

    private void refresh() {
        int bitrate = videoPlayer != null ? videoPlayer.getCurPlayerBitrate() : 0;
        setText("live: " + liveId + "\nanchor: " + anchorId + "\nbitrate: " + bitrate + " kbps");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }
}
