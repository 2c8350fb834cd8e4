package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * realTime is true here. The live_id and live_uid fields default to "".
 */
@TrackEvent(realTime = true, eventName = "live_family_room_click", logType = LogType.Click, basic = false)
public class TrackLiveFamilyRoomClick implements ProguardKeep {
    public String live_id = "";
    public String live_uid = "";
}
