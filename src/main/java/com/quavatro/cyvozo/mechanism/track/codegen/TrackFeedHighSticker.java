/*
 * Payload for the Click event "feed_high_sticker", neither basic nor real-time; make_stage is its
 * only field and starts empty.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Click, basic = false, eventName = "feed_high_sticker", realTime = false)
public class TrackFeedHighSticker implements ProguardKeep {
    public String make_stage = "";
}
