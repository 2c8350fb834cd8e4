/*
 * Click event "live_pk_revenge" whose only field is the room ID, defaulting to an empty string;
 * realTime and basic are false.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Click ,basic = false ,eventName = "live_pk_revenge" ,realTime = false)
public class TrackLivePkRevenge implements ProguardKeep{

    /** 直播间id */
    public String live_id = "";

}
