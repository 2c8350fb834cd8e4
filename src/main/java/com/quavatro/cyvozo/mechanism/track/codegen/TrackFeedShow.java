package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

import java.util.List;

/**
 * @description Feed → 视频出现在可见屏幕区域
 */
@TrackEvent(
        logType = LogType.Action,
        basic = false,
        eventName = "feed_show",
        realTime = false
)
public class TrackFeedShow implements ProguardKeep {

    /**
     * 视频列表
     */
    public List<Info> infos = null;

    /**
     * 批次的停留时长
     */
    public String duration_ms = "";

    /**
     * 所在tab的标签
     */
    public String tab_key = "";

    /**
     * Feed → 视频出现在可见屏幕区域
     */
    public static class Info implements ProguardKeep {

        /**
         * 视频id
         */
        public String feed_id = "";

        /**
         * 视频作者的id
         */
        public String feed_uid = "";

        /**
         * 在列表中的位置
         */
        public String pos = "";

        /**
         * 视频拉流token
         */
        public String token = "";

        /**
         * 话题ID
         */
        public String topic_id = "";

        /**
         * 距离
         */
        public String distance = "";

        /**
         * 视频、图集、话题
         */
        public String type = "";

        /**
         * 热门的类型
         */
        public String action_id = "";
    }
}
