/*
 * Event "pay_fail_toast" logged as LogType.Visit, with basic and realTime false and nothing to
 * fill.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(eventName = "pay_fail_toast",
        logType = LogType.Visit,
        basic = false,
        realTime = false)
// （充值）付款失败弹窗展示
public class TrackPayFailToast implements ProguardKeep {
}
