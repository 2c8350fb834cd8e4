/*
 * Holds the "rec_card_click" event for a tap on a recommendation card. The obj fields change
 * meaning with obj_type: for "1", obj_id is the other user's id; for "2", obj_id is the live id
 * and obj_uid is the room owner's id.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * Logged as a click with basic and realTime off. Every field is a string defaulting to "", so an
 * unset value stays empty rather than null.
 */
@TrackEvent(
        eventName="rec_card_click",
        logType = LogType.Click,
        basic = false,
        realTime = false)
public class TrackRecCardClick implements ProguardKeep {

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
    obj类型 1-用户 2-直播
    */
    public String obj_type = "";

    /**
    obj_type为1-对方用户id; obj_type为2 live_id 
    */
    public String obj_id = "";

    /**
    obj_type为2-房主id
    */
    public String obj_uid = "";

    /**
    rec_card
    */
    public String obj_key = "";

    /**
    窗口位置 0-7
    */
    public String pos = "";

    /**
    窗口标题
    */
    public String title = "";

    /**
    trace_token
    */
    public String token = "";

    /**
    long_token
    */
    public String card_token = "";
}
