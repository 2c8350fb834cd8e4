/*
 * Field-less Click event live_level_click; the annotation alone supplies its key, log type and
 * flags.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(eventName = "live_level_click", logType = LogType.Click, basic = false, realTime = false)
public class TrackLiveLevelClick implements ProguardKeep {
}
