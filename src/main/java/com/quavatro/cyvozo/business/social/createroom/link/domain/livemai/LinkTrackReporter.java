/*
 * Builds the two mai tracking events, wait and reply, fills them with the live id, the anchor id
 * and the type (converting numbers to strings), and hands them to RoomTracker.
 */
package com.quavatro.cyvozo.business.social.createroom.link.domain.livemai;

import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveMaiReply;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveMaiWait;

public class LinkTrackReporter {
    /**
     * The anchor id and type become decimal strings, e.g. anchorId 42 and type 1 give "42" and
     * "1".
     */
    public static void reportMaiWait(String liveId, int anchorId, int type) {
        TrackLiveMaiWait track = new TrackLiveMaiWait();
        track.live_id = liveId;
        track.live_uid = String.valueOf(anchorId);
        track.type = String.valueOf(type);
        RoomTracker.track(track);
    }

    /**
     * Same fields as the wait event plus the caller's action string, which is passed through
     * unchanged.
     */
    public static void reportMaiReply(String liveId, int anchorId, int type, String action) {
        TrackLiveMaiReply track = new TrackLiveMaiReply();
        track.live_id = liveId;
        track.live_uid = String.valueOf(anchorId);
        track.type = String.valueOf(type);
        track.action = action;
        RoomTracker.track(track);
    }
}
