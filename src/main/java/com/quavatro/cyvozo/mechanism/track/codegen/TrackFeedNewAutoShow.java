/*
 * Payload for the Visit event "feed_new_auto_show", neither basic nor real-time; its two fields,
 * topic_id and type, start as empty strings.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Visit, basic = false, eventName = "feed_new_auto_show", realTime = false)
public class TrackFeedNewAutoShow implements ProguardKeep {
    public String topic_id = "";
    public String type = "";
}
