/*
 * Visit-type event "live_pop_view" carrying room ID, anchor UID and an activity ID, each an empty
 * string unless assigned; realTime is false.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Visit ,basic = false ,eventName = "live_pop_view" ,realTime = false)
public class TrackLivePopView implements ProguardKeep{

    /** 直播id */
    public String live_id = "";

    /** 主播uid */
    public String live_uid = "";

    /** 活动id */
    public String id = "";

}
