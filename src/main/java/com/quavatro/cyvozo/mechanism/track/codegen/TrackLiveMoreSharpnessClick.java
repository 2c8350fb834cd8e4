/*
 * Non-realtime Click event live_more_sharpness_click with live_id, live_uid and a free button
 * string, all empty strings by default.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(eventName = "live_more_sharpness_click", logType = LogType.Click, basic = false, realTime = false)
public class TrackLiveMoreSharpnessClick implements ProguardKeep {
    public String live_id = "";
    public String live_uid = "";
    public String button = "";
}
