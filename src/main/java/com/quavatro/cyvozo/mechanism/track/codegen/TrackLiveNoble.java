/*
 * Visit-type event "live_noble" holding room ID and anchor UID as strings that start empty;
 * realTime and basic are false.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Visit ,basic = false ,eventName = "live_noble" ,realTime = false)
public class TrackLiveNoble implements ProguardKeep{

    /** 直播间ID */
    public String live_id = "";

    /** 主播UID */
    public String live_uid = "";

}
