/*
 * Carries the "redbag_feed_seleted" visit event. enter names the entry point used to reach the
 * page and starts as an empty string.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(
        eventName="redbag_feed_seleted",
        logType = LogType.Visit,
        basic = false,
        realTime = false)
public class TrackRedbagFeedSeleted implements ProguardKeep {

    /**
    从哪个入口进入
    */
    public String enter = "";
}
