/*
 * Event "party_hall_best_rank_show" logged as LogType.Visit with realTime true.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(eventName = "party_hall_best_rank_show",
        logType = LogType.Visit,
        basic = false,
        realTime = true)
public class TrackPartyHallBestRankShow implements ProguardKeep {
    /**
     * type is a free string defaulting to empty; nothing here restricts its values.
     */
    public String type = "";
}
