/*
 * Records the gift_icon_click event with one user_status string; gift_icon_show carries the same
 * single field as a Visit.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 礼物的操作
 */
@TrackEvent(logType = LogType.Click, basic = false, eventName = "gift_icon_click", realTime = false)
public class TrackGiftIconClick implements ProguardKeep {
    public String user_status = "";//lvup 表示升级了

}
