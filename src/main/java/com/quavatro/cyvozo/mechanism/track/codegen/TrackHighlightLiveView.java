/*
 * Payload for the highlight_live_view Click event; unlike most events here, it sets realTime to
 * true.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

// This code is automaticly compiled by Annotation Processing Code
@TrackEvent(
        logType = LogType.Click,
        basic = false,
        eventName = "highlight_live_view",
        realTime = true
)
public class TrackHighlightLiveView implements ProguardKeep {

    public String live_uid = "";

    public String uid = "";

    /**
     * Durations are Strings too, so a value such as 1500 is assigned as "1500"; fields left unset
     * stay "".
     */
    public String play_duration_ms = "";

    public String stay_duration_ms = "";

    public String is_anchor_live = "";

}
