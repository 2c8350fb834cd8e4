package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * Event "feed_video" logged as a click, with both basic and realTime true.
 */
@TrackEvent(logType = LogType.Click, eventName = "feed_video"
        , realTime = true, basic = true)
public class TrackFeedVideo implements ProguardKeep {

    /**
     * Field names are kept verbatim because they become the keys sent.
     */
    public String feed_id = "";
    public String feed_uid = "";
    public String token = "";
    public String type = "";

}
