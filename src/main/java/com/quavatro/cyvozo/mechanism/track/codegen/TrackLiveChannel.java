/*
 * Payload for the live_channel click event, neither real-time nor basic; live_id, live_uid and
 * action start as empty strings.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(realTime = false, eventName = "live_channel", logType = LogType.Click, basic = false)
public class TrackLiveChannel implements ProguardKeep {
    public String live_id = "";
    public String live_uid = "";
    public String action = "";
}
