/*
 * Visit-type event "live_pick_gift" holding room ID and anchor UID as strings that are empty by
 * default; realTime and basic are false.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Visit ,basic = false ,eventName = "live_pick_gift" ,realTime = false)
public class TrackLivePickGift implements ProguardKeep{

    /** 直播间ID */
    public String live_id = "";

    /** 主播UID */
    public String live_uid = "";

}
