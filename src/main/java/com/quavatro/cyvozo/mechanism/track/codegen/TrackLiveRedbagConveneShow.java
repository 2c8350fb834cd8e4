/*
 * Visit-type event "live_redbag_convene_show" with room ID, anchor UID and the red packet's face
 * value in gold, which is kept as a string that defaults to empty.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Visit ,basic = false ,eventName = "live_redbag_convene_show" ,realTime = false)
public class TrackLiveRedbagConveneShow implements ProguardKeep{

    /** 直播间ID */
    public String live_id = "";

    /** 直播间主播UID */
    public String live_uid = "";

    /** 红包面值 */
    public String gold = "";

}
