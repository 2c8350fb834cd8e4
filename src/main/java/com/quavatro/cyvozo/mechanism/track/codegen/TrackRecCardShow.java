/*
 * Batches card exposures for the "rec_card_show" action event. infos holds one Info per shown
 * card, while the outer fields hold what those cards share: dwell time in ms, channel tab, city,
 * gender filter and a rookie flag of "0" or "1". infos starts as null rather than an empty list
 * and stays null until a list is assigned.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

import java.util.List;

/**
 * "radio_social_show" also carries an Info list, but this event sets basic to false where that one
 * sets it to true.
 */
@TrackEvent(
        eventName="rec_card_show",
        logType = LogType.Action,
        basic = false,
        realTime = false)
public class TrackRecCardShow implements ProguardKeep {

    /**
     * Describes one exposed card. It uses the obj_type scheme of the card click, plus live type,
     * position, an entry page code from "1" to "4", both tokens, distance and online user count,
     * all held as strings.
     */
    public static class Info implements ProguardKeep {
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
        直播类型
        */
        public String live_type = "";

        /**
        窗口位置 0-7
        */
        public String pos = "";

        /**
        标题or回放
        */
        public String is_text = "";

        /**
        从会话界面进入 1-;  从他的主页进入 2-; 从首页进入 3-; 从搜索结果进入 4-
        */
        public String page = "";

        /**
        trace_token
        */
        public String token = "";

        /**
        long_token
        */
        public String card_token = "";

        /**
        距离
        */
        public String distance = "";

        /**
        在线人数
        */
        public String online_users = "";

    }

    /**
    dau_obj
    */
    public List<Info> infos = null;

    /**
    卡片停留时长ms
    */
    public String duration_ms = "";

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
    0 或 1
    */
    public String rookie = "";
}
