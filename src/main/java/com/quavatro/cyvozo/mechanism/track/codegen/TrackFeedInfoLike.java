/*
 * Payload for the Click event "feed_info_like", neither basic nor real-time; feed_id is its only
 * field and starts empty.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Click, basic = false, eventName = "feed_info_like", realTime = false)
public class TrackFeedInfoLike implements ProguardKeep {
    public String feed_id = "";
}
