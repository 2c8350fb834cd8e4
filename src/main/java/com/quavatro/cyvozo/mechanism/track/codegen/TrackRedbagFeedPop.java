/*
 * Marks the "redbag_feed_pop" visit event. It has no fields, and both basic and realTime are
 * false.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(
        eventName="redbag_feed_pop",
        logType = LogType.Visit,
        basic = false,
        realTime = false)
public class TrackRedbagFeedPop implements ProguardKeep {

}
