/*
 * Event "pay_banner_click" logged as LogType.Click with basic and realTime both false and no
 * fields.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(eventName = "pay_banner_click",
        logType = LogType.Click,
        basic = false,
        realTime = false)
// （充值）banner点击事件
public class TrackPayBannerClick implements ProguardKeep {
}
