package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * Annotated event class: the eventName string is the event key, so renaming the class is harmless
 * but editing the string changes the key sent.
 */
@TrackEvent(eventName = "live_graffiti_clear", logType = LogType.Click, basic = false, realTime = true)
public class TrackLiveGraffitiClear implements ProguardKeep {
    public String live_id = "";
    public String live_uid = "";
}
