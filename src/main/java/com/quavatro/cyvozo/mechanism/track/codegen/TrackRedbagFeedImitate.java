/*
 * Holds the "redbag_feed_imitate" click event. Its single id field defaults to the empty string
 * until the caller assigns it.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(
        eventName="redbag_feed_imitate",
        logType = LogType.Click,
        basic = false,
        realTime = false)
public class TrackRedbagFeedImitate implements ProguardKeep {

    /**
    id
    */
    public String id = "";
}
