package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * Event "party_keep_click" logged as LogType.Click, with realTime false and room_id as its
 * only field.
 */
@TrackEvent(eventName = "party_keep_click",
        logType = LogType.Click,
        basic = false,
        realTime = false)
public class TrackPartyKeepClick implements ProguardKeep {
    public String room_id = "";
}
