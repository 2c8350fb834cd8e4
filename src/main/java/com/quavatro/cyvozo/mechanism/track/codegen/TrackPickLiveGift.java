/*
 * Event "pick_live_gift" logged as LogType.Click with basic and realTime both false and no fields.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(eventName = "pick_live_gift",
        logType = LogType.Click,
        basic = false,
        realTime = false)
/**
 * 礼物气泡点击
 */
public class TrackPickLiveGift implements ProguardKeep {
}
