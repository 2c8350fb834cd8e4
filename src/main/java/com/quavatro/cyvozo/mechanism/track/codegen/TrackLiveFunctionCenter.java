/*
 * Payload for the live_function_center visit event, neither real-time nor basic, with one live_id
 * field that starts empty.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(realTime = false, eventName = "live_function_center", logType = LogType.Visit, basic = false)
public class TrackLiveFunctionCenter implements ProguardKeep {
    public String live_id = "";
}
