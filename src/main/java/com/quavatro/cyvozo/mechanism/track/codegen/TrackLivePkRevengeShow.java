/*
 * Visit-type event "live_pk_revenge_show" carrying room ID and the PK role, each an empty string
 * unless set; realTime and basic are false.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Visit ,basic = false ,eventName = "live_pk_revenge_show" ,realTime = false)
public class TrackLivePkRevengeShow implements ProguardKeep{

    /** 直播间id */
    public String live_id = "";

    /** PK角色 */
    public String pk_role = "";

}
