/*
 * Reports gift_icon_show as a Visit event with one user_status string, the same field
 * gift_icon_click carries as a Click.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 用户送礼收益
 */
@TrackEvent(logType = LogType.Visit, basic = false, eventName = "gift_icon_show", realTime = false)
public class TrackGiftIconShow implements ProguardKeep {
    public String user_status = "";//lvup 表示升级了

}
