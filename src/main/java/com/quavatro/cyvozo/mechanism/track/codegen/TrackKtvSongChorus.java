/*
 * Payload for the ktv_song_chorus Click event, not real time, with live_id and song_id as Strings.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

// This code is automaticly compiled by Annotation Processing Code
@TrackEvent(
        logType = LogType.Click,
        basic = false,
        eventName = "ktv_song_chorus",
        realTime = false
)
public class TrackKtvSongChorus implements ProguardKeep {

    /**
     * Same two fields as ktv_song_queue, so values set for one event can be copied to the other.
     */
    public String live_id = "";

    public String song_id = "";

}
