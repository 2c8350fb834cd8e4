package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * Event "feed_new_comm_buttton" is a Click type with basic and realTime true. The
 * class name and event string both spell buttton this way.
 */
@TrackEvent(logType = LogType.Click, basic = true, eventName = "feed_new_comm_buttton", realTime = true)
public class TrackFeedNewCommButtton implements ProguardKeep {
    public String feed_id = "";
    public String feed_uid = "";
    public String token = "";
}
