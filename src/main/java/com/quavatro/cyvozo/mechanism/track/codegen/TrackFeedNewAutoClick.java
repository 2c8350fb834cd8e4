/*
 * Payload for the Click event "feed_new_auto_click", neither basic nor real-time; topic_id is its
 * only field and starts empty.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Click, basic = false, eventName = "feed_new_auto_click", realTime = false)
public class TrackFeedNewAutoClick implements ProguardKeep {
    public String topic_id = "";
}
