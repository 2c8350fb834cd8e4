/*
 * Declares a real-time Visit event whose card list holds gift entries, with one gift id in each.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

import java.util.List;

/**
 * 真爱粉-付费礼物展示
 */
@TrackEvent(logType = LogType.Visit, basic = false, eventName = "zhenai_gift_pv", realTime = true)
public class TrackZhenaiGiftPv implements ProguardKeep {
    /**
     * Stays null until assigned, not an empty list.
     */
    public List<Info> card = null;

    public static class Info implements ProguardKeep {
        /**
         * 付费礼物id
         */
        public String gift_id = "";
    }
}
