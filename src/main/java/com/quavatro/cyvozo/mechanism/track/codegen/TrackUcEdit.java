package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 个人中心编辑页曝光
 */

@TrackEvent(
        eventName = "uc_edit",
        basic = false,
        logType = LogType.Visit,
        realTime = false)
public class TrackUcEdit implements ProguardKeep {

    /**
     * 进入方式
     */
    public String enter = "";


}
