/*
 * Event "near_user_second_more_click" logged as LogType.Click, with basic and realTime false and
 * no fields to fill.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(eventName = "near_user_second_more_click",
        logType = LogType.Click,
        basic = false,
        realTime = false)
public class TrackNearUserSecondMoreClick implements ProguardKeep {
}
