/*
 * Reports gift_gesture_show as a realTime Visit event with room, gift and gesture ids;
 * gift_gesture_dynamic_show adds a uid list to these same four fields.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 通知动效礼物
 */
@TrackEvent(logType = LogType.Visit, basic = false, eventName = "gift_gesture_show", realTime = true)
public class TrackGiftGestureShow implements ProguardKeep {
    public String live_id = "";//直播ID
    public String live_uid = "";//主播ID
    public String gift_id = "";//礼物ID
    public String gesture_id = "";//动效ID
}
