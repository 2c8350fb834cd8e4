/*
 * Payload for the live_broadcast click event, neither real-time nor basic; live_type and action
 * both start as empty strings.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(realTime = false, eventName = "live_broadcast", logType = LogType.Click, basic = false)
public class TrackLiveBroadcast implements ProguardKeep {
    public String live_type = "";
    public String action = "";
}
