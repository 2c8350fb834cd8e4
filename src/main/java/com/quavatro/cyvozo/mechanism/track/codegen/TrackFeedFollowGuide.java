/*
 * Payload for the Click event "feed_follow_guide", neither basic nor real-time; its one field,
 * guide_switch, starts as an empty string.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Click, basic = false, eventName = "feed_follow_guide", realTime = false)
public class TrackFeedFollowGuide implements ProguardKeep {
    public String guide_switch = "";
}
