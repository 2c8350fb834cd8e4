/*
 * Realtime gift_gesture_dynamic_show Visit event: room, gift and gesture ids plus a list of uid
 * entries.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

import java.util.List;

@TrackEvent(logType = LogType.Visit, basic = false, eventName = "gift_gesture_dynamic_show", realTime = true)
public class TrackGiftGestureDynamicShow implements ProguardKeep {
    public String live_id = "";//直播ID
    public String live_uid = "";//主播ID
    public String gift_id = "";//礼物ID
    public String gesture_id = "";//动效ID
    /**
     * Starts null, not empty; each uid goes in its own Info object rather than in a comma-joined
     * string as gift_group does.
     */
    public List<Info> uidlist = null;//动效元素的UID，数组

    public static class Info implements ProguardKeep {
        public String uid = "";
    }
}
