/*
 * Click event live_level_get with no fields, identical in shape to the level click event but keyed
 * differently.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(eventName = "live_level_get", logType = LogType.Click, basic = false, realTime = false)
public class TrackLiveLevelGet implements ProguardKeep {
}
