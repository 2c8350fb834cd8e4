/*
 * Payload for the Click event "feed_make_speed", neither basic nor real-time; make_stage and speed
 * start empty, so speed is held as text.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Click, basic = false, eventName = "feed_make_speed", realTime = false)
public class TrackFeedMakeSpeed implements ProguardKeep {
    public String make_stage = "";
    public String speed = "";
}
