/*
 * Declares the event "follow_down_show" as an Action with basic and realTime false; its only
 * payload is a list of Info entries.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

import java.util.List;

@TrackEvent(logType = LogType.Action, basic = false
        , eventName = "follow_down_show", realTime = false)
public class TrackFollowDownShow implements ProguardKeep {

    /**
     * Starts as null rather than an empty list; assign a list before adding entries.
     */
    public List<Info> infos = null;

    /**
     * Has the same four fields as the Info types of follow_rec_show and follow_show, but it is a
     * separate class.
     */
    public static class Info implements ProguardKeep {

        public String live_id = "";
        public String live_uid = "";
        public String pos = "";
        public String token = "";

    }
}
