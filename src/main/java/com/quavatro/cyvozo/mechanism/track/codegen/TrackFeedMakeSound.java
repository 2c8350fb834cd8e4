/*
 * Payload for the Click event "feed_make_sound", neither basic nor real-time; its two fields,
 * make_stage and type, start as empty strings.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Click, basic = false, eventName = "feed_make_sound", realTime = false)
public class TrackFeedMakeSound implements ProguardKeep {
    public String make_stage = "";
    public String type = "";
}
