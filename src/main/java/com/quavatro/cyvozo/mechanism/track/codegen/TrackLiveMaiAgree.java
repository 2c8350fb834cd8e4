/*
 * Click event live_mai_agree carrying live_id, a type string and apply_uid; it has no live_uid
 * field, unlike the apply event.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(eventName = "live_mai_agree", logType = LogType.Click, basic = false, realTime = false)
public class TrackLiveMaiAgree implements ProguardKeep {
    public String live_id = "";
    public String type = "";
    public String apply_uid = "";
}
