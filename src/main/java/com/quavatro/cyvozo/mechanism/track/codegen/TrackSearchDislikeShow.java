/*
 * Holds the "search_dislike_show" action event. It has the same live id, owner id, position and
 * trace token as "search_dislike" but no dislike code.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(
        eventName="search_dislike_show",
        logType = LogType.Action,
        basic = false,
        realTime = false)
public class TrackSearchDislikeShow implements ProguardKeep {

    /**
    直播id
    */
    public String live_id = "";

    /**
    房主id
    */
    public String live_uid = "";

    /**
    位置
    */
    public String pos = "";

    /**
    trace_token
    */
    public String token = "";
}
