/*
 * Describes the gift_box_show Action event: room and token strings plus a list of Info entries,
 * each naming a gift and its page and slot.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

import java.util.List;

/**
 * 礼物盒子出现
 */
@TrackEvent(logType = LogType.Action, basic = false, eventName = "gift_box_show", realTime = false)
public class TrackGiftBoxShow implements ProguardKeep {
    public String live_id = "";
    public String live_uid = "";
    public String token = "";
    public String action = "";
    /**
     * Unlike the string fields this list starts null, so anything reading it must check for null
     * first.
     */
    public List<Info> infos = null;


    public static class Info implements ProguardKeep {
        public String gift_id = "";
        public String page = "";
        public String pos = "";
    }
}
