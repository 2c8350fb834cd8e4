/*
 * Payload for the Click event "feed_info_stop", neither basic nor real-time; action is its only
 * field and starts empty.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Click, basic = false, eventName = "feed_info_stop", realTime = false)
public class TrackFeedInfoStop implements ProguardKeep {
    public String action = "";
}
