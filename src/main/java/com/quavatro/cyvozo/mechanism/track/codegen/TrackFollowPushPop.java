/*
 * Declares the event "follow_push_pop" as a Visit log with basic and realTime false and no payload
 * fields.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Visit, basic = false
        , eventName = "follow_push_pop", realTime = false)
public class TrackFollowPushPop implements ProguardKeep {


}
