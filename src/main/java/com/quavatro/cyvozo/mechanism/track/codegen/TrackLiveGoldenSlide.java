/*
 * Payload for the live_golden_slide click event, neither real-time nor basic, with one live_id
 * field that starts empty.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(realTime = false, eventName = "live_golden_slide", logType = LogType.Click, basic = false)
public class TrackLiveGoldenSlide implements ProguardKeep {
    public String live_id = "";
}
