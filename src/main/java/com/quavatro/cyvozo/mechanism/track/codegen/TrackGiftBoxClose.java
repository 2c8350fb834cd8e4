/*
 * Records the gift_box_close click with a single user_status string, which reads as empty rather
 * than null until it is assigned.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 礼物盒子关闭
 */
@TrackEvent(logType = LogType.Click, basic = false, eventName = "gift_box_close", realTime = false)
public class TrackGiftBoxClose implements ProguardKeep {
    public String user_status = "";

}
