/*
 * Marks the "rec_filter" click event. It has no fields, so no filter value is attached to it.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(
        eventName="rec_filter",
        logType = LogType.Click,
        basic = false,
        realTime = false)
public class TrackRecFilter implements ProguardKeep {

}
