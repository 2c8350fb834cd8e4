/*
 * Payload for the live_continue click event, neither real-time nor basic; live_id, action and
 * live_type are Strings that start empty.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(realTime = false, eventName = "live_continue", logType = LogType.Click, basic = false)
public class TrackLiveContinue implements ProguardKeep {
    public String live_id = "";
    public String action = "";
    public String live_type = "";
}
