/*
 * Payload for the Click event "feed_merge", neither basic nor real-time; its two fields, feed_id
 * and feed_uid, start as empty strings.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Click, basic = false, eventName = "feed_merge", realTime = false)
public class TrackFeedMerge implements ProguardKeep {
    public String feed_id = "";
    public String feed_uid = "";
}
