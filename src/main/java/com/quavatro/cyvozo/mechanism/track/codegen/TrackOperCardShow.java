/*
 * Pairs with oper_card_click: the click event logs one card's fields flat, while this one nests
 * per-card fields in Info and adds duration_ms and page_key for the whole report.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

import java.util.List;

/**
 * Event "oper_card_show" logged as LogType.Action with basic true. One event reports many
 * cards through infos.
 */
@TrackEvent(eventName = "oper_card_show",
        logType = LogType.Action,
        basic = true,
        realTime = false)
public class TrackOperCardShow implements ProguardKeep {
    /**
     * infos is null by default, so an event built without assigning it holds no card list at all.
     */
    public List<Info> infos = null;
    public String duration_ms = "";
    public String page_key  = "";

    public static class Info implements ProguardKeep {
        public String obj_type = "";
        public String obj_id = "";
        public String obj_uid = "";
        public String obj_key = "";
        public String live_type = "";
        public String pos = "";
        public String token = "";
        /**
         * card_token sits beside token, and live_type appears here, though the click event has
         * neither card_token nor live_type.
         */
        public String card_token = "";

    }
}
