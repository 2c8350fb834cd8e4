package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 点击商城的上报
 */

@TrackEvent(
        eventName = "uc_mall",
        basic = false,
        logType = LogType.Click,
        realTime = false)
public class TrackUcMall implements ProguardKeep {


}
