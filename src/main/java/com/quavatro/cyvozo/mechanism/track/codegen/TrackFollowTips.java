/*
 * Holds the payload for "follow_tips": a duration, the live_id and live_uid, and an action, all
 * Strings that start empty.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * Event "follow_tips" logged as an action, with realTime true.
 */
@TrackEvent(logType = LogType.Action, basic = false
        , eventName = "follow_tips", realTime = true)
public class TrackFollowTips implements ProguardKeep {

    /**
     * Stored as a String, so the caller formats any numeric duration before assigning it.
     */
    public String duration = "";
    public String live_id = "";
    public String live_uid = "";
    public String action = "";

}
