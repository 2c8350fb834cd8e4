/*
 * Event "pay_activity_click" logged as LogType.Click, with basic and realTime both false and no
 * fields.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(eventName = "pay_activity_click",
        logType = LogType.Click,
        basic = false,
        realTime = false)
// （充值）活动页面点击事件
public class TrackPayActivityClick implements ProguardKeep {
}
