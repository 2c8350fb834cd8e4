/*
 * Carries the "rec_card_dislike_show" action event. Unlike the dislike event, it names the card
 * directly by live id and owner id instead of the obj_type scheme, alongside the tab, city, gender
 * filter, position and trace token.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(
        eventName="rec_card_dislike_show",
        logType = LogType.Action,
        basic = false,
        realTime = false)
public class TrackRecCardDislikeShow implements ProguardKeep {

    /**
    频道tab key
    */
    public String tab_key = "";

    /**
    城市
    */
    public String city = "";

    /**
    性别过滤
    */
    public String gender = "";

    /**
    直播id
    */
    public String live_id = "";

    /**
    房主id
    */
    public String live_uid = "";

    /**
    卡片位置
    */
    public String pos = "";

    /**
    trace_token
    */
    public String token = "";
}
