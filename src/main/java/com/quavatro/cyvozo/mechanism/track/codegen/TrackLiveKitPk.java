/*
 * Click event live_kit_pk carrying live_id alone, with no live_uid field, unlike the luckytt kit
 * event.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(eventName = "live_kit_pk", logType = LogType.Click, basic = false, realTime = false)
public class TrackLiveKitPk implements ProguardKeep {
    public String live_id = "";
}
