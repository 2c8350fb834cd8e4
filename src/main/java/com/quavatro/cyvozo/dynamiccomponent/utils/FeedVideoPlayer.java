/*
 * Extends the video player to measure how long an item is actually played and to report the total
 * when playback stops. start, playCache and resumePlayback open a timed segment, and pause closes
 * it. stop or reset closes any open segment, sums all segments and reports the total for the
 * entity set through setEntity. The playStatus field ties these steps together, so repeated starts
 * or pauses do not add extra segments.
 */
package com.quavatro.cyvozo.dynamiccomponent.utils;

import android.content.Context;
import android.text.TextUtils;

import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicMessageEntity;
import com.quavatro.cyvozo.dynamiccomponent.manager.DynamicTrackReporter;
import com.quavatro.meelivevideo.VideoPlayer;

import java.util.ArrayList;

import okio.ByteString;

public class FeedVideoPlayer extends VideoPlayer {

    private DynamicMessageEntity messageEntity;

    public FeedVideoPlayer(Context context) {
        super(context);
    }

    /**
     * Finished play segments in milliseconds since the last report.
     */
    private ArrayList<Long> segments = new ArrayList<>();
    private long playStartTime;

    public enum PlayStatus {
        STOP, PLAY, PAUSE,
    }

    public void setEntity(DynamicMessageEntity entity) {
        this.messageEntity = entity;
    }

    private PlayStatus playStatus = PlayStatus.STOP;


    @Override
    public void start() {
        super.start();

        markPlayStart();
    }

    @Override
    public void playCache(String key, String url) throws IllegalStateException {
        super.playCache(key, url);
        markPlayStart();
    }

    @Override
    public void stop() {
        super.stop();

        reportPlayDuration();
    }

    private void reportPlayDuration() {
        // Already stopped means the total has been reported, so a second stop or reset reports
        // nothing.
        if (playStatus == FeedVideoPlayer.PlayStatus.STOP) {
            return;
        }

        // Only an open segment is closed here, because a paused player already added its segment.
        // For example, playing 4000 ms, pausing, then playing 3000 ms before stop reports 7000 ms.
        if (playStatus == PlayStatus.PLAY) {
            long curTime = System.currentTimeMillis();
            long segmentTime = curTime - playStartTime;
            segments.add(segmentTime);
        }

        playStatus = PlayStatus.STOP;

        long duration = 0;
        for (Long segment : segments) {
            duration += segment;
        }
        segments.clear();

        reportWatchDuration(messageEntity, duration);
    }

    private void reportWatchDuration(DynamicMessageEntity dynamicFeedEntity, long duration) {
        if (dynamicFeedEntity == null) {
            return;
        }

        // Types 33 and 32 go to the voice play report; every other type goes to the video duration
        // report.
        if (dynamicFeedEntity.type == 33 || dynamicFeedEntity.type == 32) {
            DynamicTrackReporter.reportVoicePlay(dynamicFeedEntity, duration);
        } else {
            DynamicTrackReporter.reportVideoPlayDuration(dynamicFeedEntity, duration);
        }
    }

    @Override
    public void reset() {
        super.reset();

        reportPlayDuration();
    }


    @Override
    public void pause() {
        super.pause();

        // Pausing when not playing adds no segment.
        if (playStatus != PlayStatus.PLAY) {
            return;
        }

        long curTime = System.currentTimeMillis();
        long segmentTime = curTime - playStartTime;
        segments.add(segmentTime);

        playStatus = PlayStatus.PAUSE;
    }


    public void resumePlayback() {
        // Restarts the underlying player directly and reopens a segment. Nothing happens while the
        // player is null.
        if (ijkMediaPlayer != null) {
            ijkMediaPlayer.start();
            markPlayStart();
        }
    }

    private void markPlayStart() {
        // An already open segment keeps its start time, so calling start twice does not lose time
        // already played.
        if (playStatus == PlayStatus.PLAY) {
            return;
        }
        playStartTime = System.currentTimeMillis();
        playStatus = PlayStatus.PLAY;
    }


    public static String md5Hex(String in) {
        // Null or empty input gives an empty string; otherwise the result is the lowercase hex MD5
        // of the UTF-8 bytes.
        return TextUtils.isEmpty(in) ? "" : ByteString.encodeUtf8(in).md5().hex();
    }
}
