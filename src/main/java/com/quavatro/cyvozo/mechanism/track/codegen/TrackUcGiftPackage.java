package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 个人中心礼物包裹点击上报
 */

@TrackEvent(
        eventName = "uc_gift_package",
        basic = false,
        logType = LogType.Click,
        realTime = false)
public class TrackUcGiftPackage implements ProguardKeep {


}
