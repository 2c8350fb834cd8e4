/*
 * Event "pay_fail_service" logged as LogType.Click, with basic and realTime false and nothing to
 * fill.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(eventName = "pay_fail_service",
        logType = LogType.Click,
        basic = false,
        realTime = false)
// （充值）付款失败弹窗联系客服点击事件
public class TrackPayFailService implements ProguardKeep {
}
