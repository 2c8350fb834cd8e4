package com.quavatro.cyvozo.business.room.roomhavefun;

import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveVote;

/**
 * Tracks a tap on the room's vote control (live_vote): the control, the play's id and what the
 * control showed (the vote card or the plain entry).
 */
public class VotingTracker {

    public static void trackClick(String hint, int pluginId, boolean votingShown) {
        TrackLiveVote track = new TrackLiveVote();
        track.pos = votingShown ? "10029" : "10030";
        track.act_id = String.valueOf(pluginId);
        track.hint = hint;
        RoomTracker.track(track);
    }
}
