/*
 * Non-realtime Click event live_hour_countdown with live_id, live_uid and a free action string,
 * all defaulting to empty strings.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(eventName = "live_hour_countdown", logType = LogType.Click, basic = false, realTime = false)
public class TrackLiveHourCountdown implements ProguardKeep {
    public String live_id = "";
    public String live_uid = "";
    public String action = "";
}
