/*
 * Fills the two mic-link tracking records, waiting and reply, and passes each to
 * RoomTracker.track. The uid and link type are stored as strings, so type 1 is recorded as "1".
 */
package com.quavatro.cyvozo.business.room.link.domain.track;

import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveMaiReply;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveMaiWait;

public class LinkTracker {

    public static void trackWait(String liveId, int uid, int linkTypes) {
        TrackLiveMaiWait trackLiveMaiWait = new TrackLiveMaiWait();
        trackLiveMaiWait.live_id = liveId;
        trackLiveMaiWait.live_uid = String.valueOf(uid);
        // linkTypes is not checked with LinkTypes.isValidType, so any int is recorded.
        trackLiveMaiWait.type = String.valueOf(linkTypes);
        RoomTracker.track(trackLiveMaiWait);
    }

    public static void trackReply(String liveId, int uid, int linkTypes, String action) {

        TrackLiveMaiReply trackLiveMaiReply = new TrackLiveMaiReply();
        trackLiveMaiReply.live_id = liveId;
        trackLiveMaiReply.live_uid = String.valueOf(uid);
        trackLiveMaiReply.type = String.valueOf(linkTypes);
        // action is stored exactly as passed.
        trackLiveMaiReply.action = action;
        RoomTracker.track(trackLiveMaiReply);
    }
}
