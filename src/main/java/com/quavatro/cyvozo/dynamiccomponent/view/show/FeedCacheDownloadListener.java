/*
 * Turns player cache-download reports into stream tracking events for one feed video. Callers fill
 * the feed id, video id, duration and the two timing strings through the setters. Each later
 * callback is matched against the stored video id and parsed as a comma-separated record. It is
 * sent as a buffering event when a block time is set, and as a first-open event when a first-frame
 * time is set. One callback can produce both events, and the stored values stay until a setter
 * replaces them, so every matching callback emits again.
 */
package com.quavatro.cyvozo.dynamiccomponent.view.show;

import android.text.TextUtils;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.dynamiccomponent.tracking.EventTracker;
import com.quavatro.cyvozo.json.JsonUtils;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackFeedNewStreamBuff;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackFeedNewStreamOpen;
import com.quavatro.meelivevideo.VideoEvent;

public class FeedCacheDownloadListener implements VideoEvent
.CacheDownloadInfoEventListener {

    /**
     * feedId
     */
    private  String feedId;
    private  String videoId;
    /**
     * Divisor for bit_rate; zero skips that field.
     */
    private  long feedDurationMs;
    private  String blockTime;
    private  String firstFrameTime;

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setFeedDurationMs(long feedDurationMs) {
        this.feedDurationMs = feedDurationMs;
    }

    public void setBlockTime(String blockTime) {
        this.blockTime = blockTime;
    }

    public void setFirstFrameTime(String firstFrameTime) {
        this.firstFrameTime = firstFrameTime;
    }


    @Override
    public void OnCacheDownloadInfoEventListener(String s, String s1) {
        if(ServiceLocator.getInstance().isDebug()){
            IKLog.verbose("FeedCacheDownloadListener s1:%s, feedId:%s, vid:%s, s:%s", s1, feedId, videoId, s);
        }


        if (TextUtils.isEmpty(feedId)) {
            return;
        }

        // TextUtils.equals treats two nulls as equal, so with no video id set a null s1 still
        // passes.
        if (!TextUtils.equals(s1, videoId)) {
            return;
        }
        if (TextUtils.isEmpty(s)) {
            return;
        }
        String[] split = null;
        try {
            split = s.split(",");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Fields 1 to 4 are read below as speed, size, url and server address; field 0 is not
        // used, and a record with fewer than five parts is dropped.
        if (split == null || split.length < 5) {
            return;
        }

        if (!TextUtils.isEmpty(blockTime)) {
            TrackFeedNewStreamBuff streamBuff = new TrackFeedNewStreamBuff();
            streamBuff.feed_id = feedId;
            streamBuff.duration_ms = blockTime;
            streamBuff.url = split[3];
            streamBuff.speed = split[1];
            streamBuff.fsize = split[2];
            streamBuff.server_ip = split[4];
            // Zero duration would throw ArithmeticException in the long division. Example: fsize
            // "500000" and 10000 ms give 500000*8/10000 = 400; a non-numeric fsize is caught and
            // leaves bit_rate unset.
            if(feedDurationMs!=0){
                try {
                    streamBuff.bit_rate = String.valueOf((int) ((Long.parseLong(streamBuff.fsize)*8)/feedDurationMs));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            streamBuff.feed_duration_ms = String.valueOf(feedDurationMs);

            if(ServiceLocator.getInstance().isDebug()){
                IKLog.verbose("FeedCacheDownloadListener blockTime:%s, streamBuff:%s", blockTime, JsonUtils.toJson(streamBuff));
            }

            EventTracker.track(streamBuff);
        }

        if (!TextUtils.isEmpty(firstFrameTime)) {
            TrackFeedNewStreamOpen streamOpen = new TrackFeedNewStreamOpen();
            streamOpen.feed_id = feedId;
            // Status and is_preloaded are always sent as "0" by this listener.
            streamOpen.status = "0";
            streamOpen.duration_ms = firstFrameTime;
            streamOpen.url = split[3];
            streamOpen.speed = split[1];
            streamOpen.fsize = split[2];
            streamOpen.server_ip = split[4];

            if(feedDurationMs!=0){
                try {
                    streamOpen.bit_rate = String.valueOf((int) ((Long.parseLong(streamOpen.fsize)*8)/feedDurationMs));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            streamOpen.feed_duration_ms = String.valueOf(feedDurationMs);
            streamOpen.is_preloaded = "0";

            if(ServiceLocator.getInstance().isDebug()){
                IKLog.verbose("FeedCacheDownloadListener firstFrameTime:%s, streamOpen:%s", firstFrameTime, JsonUtils.toJson(streamOpen));
            }

            EventTracker.track(streamOpen);
        }
    }
}
