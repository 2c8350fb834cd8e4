/*
 * Declares the real-time Visit event topic_agg_show, with entry and tab strings and a list of Info
 * records. Unlike the strings, infos starts as null rather than empty, so readers must check it
 * before iterating.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

import java.util.List;

/**
 * 话题聚合页曝光
 */

@TrackEvent(
        eventName = "topic_agg_show",
        basic = false,
        logType = LogType.Visit,
        realTime = true)
public class TrackTopicAggShow implements ProguardKeep {

    /**
     * 曝光入口
     */
    public String enter = "";

    /**
     * 当前 Tab
     */
    public String tab = "";

    /**
     * 话题信息列表
     */
    public List<Info> infos = null;

    /**
     * Static, so entries can be built without an enclosing event, and all its fields start as
     * empty strings.
     */
    public static class Info implements ProguardKeep {

        /**
         * 话题 ID
         */
        public String topic_id = "";

        /**
         * 话题标题
         */
        public String topic_title = "";

        /**
         * 话题类型
         */
        public String topic_type = "";

        /**
         * 作品 ID
         */
        public String feed_id = "";
    }

}
