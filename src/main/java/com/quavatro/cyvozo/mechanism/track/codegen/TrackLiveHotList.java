/*
 * Click event live_hot_list with no fields, so only the annotation's key and flags describe it.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(eventName = "live_hot_list", logType = LogType.Click, basic = false, realTime = false)
public class TrackLiveHotList implements ProguardKeep {
}
