/*
 * Payload for the Click event "feed_mute_click", neither basic nor real-time; its two fields,
 * action and feed_id, start as empty strings.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Click, basic = false, eventName = "feed_mute_click", realTime = false)
public class TrackFeedMuteClick implements ProguardKeep {
    public String action = "";
    public String feed_id = "";
}
