/*
 * Payload for the live_font click event, neither real-time nor basic, with one live_id field that
 * starts empty.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(realTime = false, eventName = "live_font", logType = LogType.Click, basic = false)
public class TrackLiveFont implements ProguardKeep {
    public String live_id = "";
}
