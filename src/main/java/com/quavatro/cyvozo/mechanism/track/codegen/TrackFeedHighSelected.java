/*
 * Payload for the Click event "feed_high_selected", neither basic nor real-time; both string
 * fields, make_stage and animation, start empty rather than null.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Click, basic = false, eventName = "feed_high_selected", realTime = false)
public class TrackFeedHighSelected implements ProguardKeep {
    public String make_stage = "";
    public String animation = "";
}
