/*
 * Records the "redbag_feed_recv" click event. page names the list page where the receive happened
 * and is empty by default.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(
        eventName="redbag_feed_recv",
        logType = LogType.Click,
        basic = false,
        realTime = false)
public class TrackRedbagFeedRecv implements ProguardKeep {

    /**
    列表页
    */
    public String page = "";
}
