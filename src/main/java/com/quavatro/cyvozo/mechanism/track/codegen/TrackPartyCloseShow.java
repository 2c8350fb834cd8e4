/*
 * Event "party_close_show" logged as LogType.Visit with basic and realTime both false.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(eventName = "party_close_show",
        logType = LogType.Visit,
        basic = false,
        realTime = false)
public class TrackPartyCloseShow implements ProguardKeep {
    /**
     * room_id is the only field and defaults to an empty string.
     */
    public String room_id = "";
}
