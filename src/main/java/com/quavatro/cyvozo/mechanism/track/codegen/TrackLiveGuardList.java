/*
 * Non-realtime Visit event live_guard_list with enter and live_type strings, both empty until set,
 * and no live_id field.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(eventName = "live_guard_list", logType = LogType.Visit, basic = false, realTime = false)
public class TrackLiveGuardList implements ProguardKeep {
    public String enter = "";
    public String live_type = "";
}
