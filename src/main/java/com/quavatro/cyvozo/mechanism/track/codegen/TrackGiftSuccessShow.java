/*
 * Holds the gift_success_show Visit event with one user_status string, empty until set.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 送礼物变活跃事件，不需要上报
 */
@TrackEvent(logType = LogType.Visit, basic = false, eventName = "gift_success_show", realTime = false)
public class TrackGiftSuccessShow implements ProguardKeep {
    public String user_status = "";

}
