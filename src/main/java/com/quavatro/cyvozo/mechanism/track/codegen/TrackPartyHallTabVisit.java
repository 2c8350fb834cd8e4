/*
 * Event "party_hall_tab_visit" logged as LogType.Visit with realTime true.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(eventName = "party_hall_tab_visit",
        logType = LogType.Visit,
        basic = false,
        realTime = true)
public class TrackPartyHallTabVisit implements ProguardKeep {
    public String tab_key = "";
    /**
     * duration_ms holds a number as a string, so a span of 1500 milliseconds is set as "1500".
     */
    public String duration_ms = "";
}
