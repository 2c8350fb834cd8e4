/*
 * Payload for the ktv_song_order Click event, not real time; it adds source and play_id to the
 * live_id and song_id pair.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

// This code is automaticly compiled by Annotation Processing Code
@TrackEvent(
        logType = LogType.Click,
        basic = false,
        eventName = "ktv_song_order",
        realTime = false
)
public class TrackKtvSongOrder implements ProguardKeep {

    public String live_id = "";

    public String song_id = "";

    /**
     * Like the other three fields, source starts as "" until a caller sets it.
     */
    public String source = "";

    // 点歌单号
    public String play_id = "";

}
