/*
 * Records the "rec_card_dislike" action event, where dislike is "1" when a dislike is submitted
 * and "2" when it is cancelled. The card is named by the same obj_type, obj_id and obj_uid scheme
 * as the card click, along with its position, the trace token, the selected authors and the
 * feedback text.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * Logged as an action rather than a click, with basic and realTime both false.
 */
@TrackEvent(
        eventName="rec_card_dislike",
        logType = LogType.Action,
        basic = false,
        realTime = false)
public class TrackRecCardDislike implements ProguardKeep {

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
    1-提交 2-取消
    */
    public String dislike = "";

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
    多选作者id
    */
    public String online_user = "";

    /**
    卡片位置
    */
    public String pos = "";

    /**
    trace_token
    */
    public String token = "";

    /**
    反馈
    */
    public String rec_text = "";
}
