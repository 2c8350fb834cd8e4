/*
 * Click event "live_pk_select" with room ID and the region of the chosen opposing anchor, both
 * defaulting to empty strings; realTime is false.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Click ,basic = false ,eventName = "live_pk_select" ,realTime = false)
public class TrackLivePkSelect implements ProguardKeep{

    /** 直播间ID */
    public String live_id = "";

    /** 选中的对方主播所在的区域 */
    public String pk_area = "";

}
