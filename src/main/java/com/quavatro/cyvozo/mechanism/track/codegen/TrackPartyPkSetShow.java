/*
 * Event "party_pk_set_show" logged as LogType.Visit with realTime true.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(eventName = "party_pk_set_show",
        logType = LogType.Visit,
        basic = false,
        realTime = true)
public class TrackPartyPkSetShow implements ProguardKeep {
    public String live_id = "";
    public String live_uid = "";
    /**
     * host_id sits alongside live_id and live_uid, and all three default to empty strings.
     */
    public String host_id = "";
}
