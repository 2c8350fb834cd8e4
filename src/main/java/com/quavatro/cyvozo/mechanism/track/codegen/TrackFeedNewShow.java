package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

import java.util.List;

/**
 * @description Feed → 推荐视频出现
 */
@TrackEvent(
        logType = LogType.Action,
        basic = true,
        eventName = "feed_new_show",
        realTime = false
)
public class TrackFeedNewShow implements ProguardKeep {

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
     * 所在频道的id
     */
    public String topic_id = "";

    /**
     * Feed → 推荐视频出现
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
         * 视频是否在直播
         */
        public String is_live = "";

        /**
         * 落地页类型（直播、图集、视频等）
         */
        public String type = "";
    }
}
