/*
 * Declares the event "follow_show" as an Action with basic and realTime false; its only payload is
 * a list of Info entries.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

import java.util.List;

@TrackEvent(logType = LogType.Action, basic = false
        , eventName = "follow_show", realTime = false)
public class TrackFollowShow implements ProguardKeep {

    /**
     * Starts as null, not as an empty list, so a caller must assign a list first.
     */
    public List<Info> infos = null;

    /**
     * Each entry has the same fields as the Info in follow_rec_show.
     */
    public static class Info implements ProguardKeep {

        public String live_id = "";
        public String live_uid = "";
        public String pos = "";
        public String token = "";

    }
}
