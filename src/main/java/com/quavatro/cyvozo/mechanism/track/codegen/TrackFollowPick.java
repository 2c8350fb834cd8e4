/*
 * Declares the event "follow_pick" as a Visit log with basic and realTime false and no fields.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Visit, basic = false
        , eventName = "follow_pick", realTime = false)
public class TrackFollowPick implements ProguardKeep {


}
