/*
 * Event "party_rl_pop_click" logged as LogType.Click with realTime true.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(eventName = "party_rl_pop_click",
        logType = LogType.Click,
        basic = false,
        realTime = true)
public class TrackPartyRlPopClick implements ProguardKeep {

    public String uid = "";
    public String live_id = "";
    /**
     * btn, like uid and live_id, is a string that starts empty until a caller sets it.
     */
    public String btn = "";
}
