/*
 * Declares no fields for the Click event "feed_make_auto", so only the annotation's name and flags
 * describe it.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Click, basic = false, eventName = "feed_make_auto", realTime = false)
public class TrackFeedMakeAuto implements ProguardKeep {
}
