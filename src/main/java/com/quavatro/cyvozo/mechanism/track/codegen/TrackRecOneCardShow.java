/*
 * Carries the "rec_one_card_show" action event. The outer fields give the tab key, obj_type and
 * card token once for the card. infos lists the rooms inside that single card, each with live id,
 * owner id, live type, trace token and key. infos is null until a list is assigned.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

import java.util.List;

@TrackEvent(
        eventName="rec_one_card_show",
        logType = LogType.Action,
        basic = false,
        realTime = false)
public class TrackRecOneCardShow implements ProguardKeep {

    public static class Info implements ProguardKeep {
        /**
        直播id
        */
        public String live_id = "";

        /**
        房主id
        */
        public String live_uid = "";

        /**
        直播类型
        */
        public String live_type = "";

        /**
        trace_token
        */
        public String token = "";

        /**
        总体placedId
        */
        public String key = "";

    }

    /**
    频道tab key
    */
    public String tab_key = "";

    /**
    obj类型 1-用户 2-直播
    */
    public String obj_type = "";

    /**
    long_token
    */
    public String card_token = "";

    /**
    obj
    */
    public List<Info> infos = null;
}
