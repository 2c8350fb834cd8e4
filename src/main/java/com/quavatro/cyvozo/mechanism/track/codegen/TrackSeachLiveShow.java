/*
 * Batches exposures of search results for the "seach_live_show" action event. infos holds one Info
 * per shown room, with live id, owner id, position and trace token. infos is null by default and
 * stays null until a list is assigned.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

import java.util.List;

@TrackEvent(
        eventName="seach_live_show",
        logType = LogType.Action,
        basic = false,
        realTime = false)
public class TrackSeachLiveShow implements ProguardKeep {

    public static class Info implements ProguardKeep {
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

    /**
    dau_obj
    */
    public List<Info> infos = null;
}
