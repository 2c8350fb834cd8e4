/*
 * Payload for the hall_new_guide_status event, with the Quality log type and realTime false;
 * callers set its public String fields directly.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

// This code is automaticly compiled by Annotation Processing Code
@TrackEvent(
        logType = LogType.Quality,
        basic = false,
        eventName = "hall_new_guide_status",
        realTime = false
)
public class TrackHallNewGuideStatus implements ProguardKeep {

    /**
     * Every field here starts as "", so one left unset is an empty string rather than null.
     */
    public String status_id = "";

    public String task_id = "";

    public String type = "";

    public String pname = "";

    public String net_name = "";

    public String live_push_id = "";

}
