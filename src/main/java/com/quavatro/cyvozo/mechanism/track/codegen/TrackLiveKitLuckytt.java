/*
 * Non-realtime Click event live_kit_luckytt holding live_id and live_uid strings that start empty
 * until the caller fills them.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(eventName = "live_kit_luckytt", logType = LogType.Click, basic = false, realTime = false)
public class TrackLiveKitLuckytt implements ProguardKeep {
    public String live_id = "";
    public String live_uid = "";
}
