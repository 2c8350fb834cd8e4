package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * dearGift曝光上报
 */

@TrackEvent(
        eventName = "uc_dear_gift_show",
        basic = false,
        logType = LogType.Visit,
        realTime = true)
public class TrackUcDearGiftShow implements ProguardKeep {


}
