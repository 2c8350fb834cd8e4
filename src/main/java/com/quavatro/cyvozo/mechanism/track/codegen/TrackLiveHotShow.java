/*
 * Action-type event live_hot_show, the only Action log among these events, holding a list of Info
 * entries.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

import java.util.List;

@TrackEvent(eventName = "live_hot_show", logType = LogType.Action, basic = false, realTime = false)
public class TrackLiveHotShow implements ProguardKeep {
    /**
     * Starts null, not empty, so a list must be assigned before entries are added.
     */
    public List<Info> infos = null;

    /**
     * One list entry with live_id, live_uid, pos and token strings, each empty by default.
     */
    public static class Info implements ProguardKeep {
        public String live_id = "";
        public String live_uid = "";
        public String pos = "";
        public String token = "";
    }
}
