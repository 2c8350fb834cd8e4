/*
 * Records the "rec_refresh" click event. pos tells where the pull-to-refresh happened, as a string
 * from "0" to "7".
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(
        eventName="rec_refresh",
        logType = LogType.Click,
        basic = false,
        realTime = false)
public class TrackRecRefresh implements ProguardKeep {

    /**
    下拉刷新位置 0-7
    */
    public String pos = "";
}
