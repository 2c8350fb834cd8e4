/*
 * Visit event live_level_show without fields, the non-realtime show entry alongside the level
 * click and get events.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(eventName = "live_level_show", logType = LogType.Visit, basic = false, realTime = false)
public class TrackLiveLevelShow implements ProguardKeep {
}
