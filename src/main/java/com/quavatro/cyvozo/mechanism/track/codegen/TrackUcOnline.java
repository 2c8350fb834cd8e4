package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 个人中心 online 入口点击
 */

@TrackEvent(
        eventName = "uc_online",
        basic = false,
        logType = LogType.Click,
        realTime = false)
public class TrackUcOnline implements ProguardKeep {


}
