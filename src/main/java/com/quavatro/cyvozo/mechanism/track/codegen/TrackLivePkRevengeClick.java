/*
 * Click event "live_pk_revenge_click" with room ID and a button ID, both strings that start empty;
 * realTime and basic are false.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Click ,basic = false ,eventName = "live_pk_revenge_click" ,realTime = false)
public class TrackLivePkRevengeClick implements ProguardKeep{

    /** 直播间id */
    public String live_id = "";

    /** 按钮id */
    public String button = "";

}
