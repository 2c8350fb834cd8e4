package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * Event "pay_gift_bag_show" logged as LogType.Visit with realTime true; type defaults to
 * empty.
 */
@TrackEvent(eventName = "pay_gift_bag_show",
        logType = LogType.Visit,
        basic = false,
        realTime = true)
// （礼包）展示礼包小红点
public class TrackPayGiftBagShow implements ProguardKeep {
    public String type = "";
}
