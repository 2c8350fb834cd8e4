/*
 * Payload for the Click event "feed_make_high", neither basic nor real-time; make_stage is its
 * only field and starts empty.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Click, basic = false, eventName = "feed_make_high", realTime = false)
public class TrackFeedMakeHigh implements ProguardKeep {
    public String make_stage = "";
}
