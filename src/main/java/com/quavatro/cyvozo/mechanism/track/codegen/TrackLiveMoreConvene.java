/*
 * Click event live_more_convene carrying live_id and live_uid; of the live_more events, only it
 * and the icon event are realTime.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * realTime is set true for this event.
 */
@TrackEvent(eventName = "live_more_convene", logType = LogType.Click, basic = false, realTime = true)
public class TrackLiveMoreConvene implements ProguardKeep {
    public String live_id = "";
    public String live_uid = "";
}
