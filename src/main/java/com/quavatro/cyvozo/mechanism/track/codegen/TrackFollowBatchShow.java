/*
 * Declares the event "follow_batch_show" as an Action with basic and realTime false; its only
 * payload is a list of Info entries.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

import java.util.List;

@TrackEvent(logType = LogType.Action, basic = false
        , eventName = "follow_batch_show", realTime = false)
public class TrackFollowBatchShow implements ProguardKeep {

    /**
     * Null by default, so a caller must assign a list before adding any entry.
     */
    public List<Info> infos = null;

    /**
     * Each entry carries only a live_uid and a token, both starting as empty strings.
     */
    public static class Info implements ProguardKeep {

        public String live_uid = "";
        public String token = "";

    }
}
