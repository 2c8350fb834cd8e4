/*
 * Payload for the live_channel_show action event; it holds room fields as Strings plus a list of
 * nested Info entries, and each entry pairs rec_live_uid with pos.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

import java.util.List;

@TrackEvent(realTime = false, eventName = "live_channel_show", logType = LogType.Action, basic = false)
public class TrackLiveChannelShow implements ProguardKeep {
    public String live_id = "";
    public String live_uid = "";
    public String channel_key = "";
    /**
     * Starts as null rather than an empty list, so code that reads it must handle the case where
     * no entries were set.
     */
    public List<Info> infos = null;

    public static class Info implements ProguardKeep {
        public String rec_live_uid = "";
        public String pos = "";
    }
}
