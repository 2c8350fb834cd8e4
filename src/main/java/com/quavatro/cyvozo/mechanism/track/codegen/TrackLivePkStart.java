/*
 * Click event "live_pk_start" with the same two fields as the select event, room ID and the
 * opponent's region, each empty by default; realTime is false.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Click ,basic = false ,eventName = "live_pk_start" ,realTime = false)
public class TrackLivePkStart implements ProguardKeep{

    /** 直播间ID */
    public String live_id = "";

    /** 选中的对方主播所在的区域 */
    public String pk_area = "";

}
