/*
 * Event "party_hall_best_rank_click" with basic false and realTime true.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * Uses LogType.Visit, the same type as party_hall_best_rank_show, and a single type string field.
 */
@TrackEvent(eventName = "party_hall_best_rank_click",
        logType = LogType.Visit,
        basic = false,
        realTime = true)
public class TrackPartyHallBestRankClick implements ProguardKeep {
    public String type = "";
}
