package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

import java.util.List;

/**
 * @description Feed → 推荐视频滑走
 */
@TrackEvent(
        logType = LogType.Action,
        basic = true,
        eventName = "feed_new_show_stay",
        realTime = false
)
public class TrackFeedNewShowStay implements ProguardKeep {

    /**
     * 视频数组
     */
    public List<Info> infos = null;

    /**
     * 整个视频停留的总时长
     */
    public String stay_duration_ms = "";

    /**
     * 所在tab的标签
     */
    public String tab_key = "";

    /**
     * Feed → 推荐视频滑走
     */
    public static class Info implements ProguardKeep {

        /**
         * 视频id
         */
        public String feed_id = "";

        /**
         * 视频作者id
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
         * 落地页类型（直播、图集、视频等）
         */
        public String type = "";
    }
}
