/*
 * Visit-type event "live_pk_mvp" holding room ID and anchor UID, both empty strings until
 * assigned; realTime is false.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Visit ,basic = false ,eventName = "live_pk_mvp" ,realTime = false)
public class TrackLivePkMvp implements ProguardKeep{

    /** 直播间id */
    public String live_id = "";

    /** 主播UID */
    public String live_uid = "";

}
