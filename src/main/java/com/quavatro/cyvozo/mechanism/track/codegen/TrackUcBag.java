package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 个人中心点击背包
 */

@TrackEvent(
        eventName = "uc_bag",
        basic = false,
        logType = LogType.Click,
        realTime = false)
public class TrackUcBag implements ProguardKeep {


}
