/*
 * Event "pay_bag_click" logged as LogType.Click with basic and realTime false; it declares no
 * fields.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(eventName = "pay_bag_click",
        logType = LogType.Click,
        basic = false,
        realTime = false)
// （背包）去购买按钮事件
public class TrackPayBagClick implements ProguardKeep {
}
