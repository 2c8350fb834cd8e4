/*
 * Click event "live_pk_rank" carrying room ID and anchor UID as strings that start empty; realTime
 * and basic are false.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Click ,basic = false ,eventName = "live_pk_rank" ,realTime = false)
public class TrackLivePkRank implements ProguardKeep{

    /** 直播间ID */
    public String live_id = "";

    /** 主播uid */
    public String live_uid = "";

}
