package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 个人中心banner曝光上报
 */

@TrackEvent(
        eventName = "uc_banner_show",
        basic = false,
        logType = LogType.Visit,
        realTime = false)
public class TrackUcBannerShow implements ProguardKeep {


}
