package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

import java.util.List;

/**
 * @description Feed → 发布 → 各个功能
 */
@TrackEvent(
        logType = LogType.Action,
        basic = false,
        eventName = "feed_pub_features",
        realTime = false
)
public class TrackFeedPubFeatures implements ProguardKeep {

    /**
     * 发布是否成功
     */
    public String status = "";

    /**
     * 本条视频发布ID
     */
    public String feed_id = "";

    /**
     * 操作类型
     */
    public String type = "";

    /**
     * 视频来源
     */
    public String source = "";

    /**
     * 是否用录制音乐
     */
    public String music = "";

    /**
     * 是否换封面
     */
    public String is_cover = "";

    /**
     * 是否配音
     */
    public String is_tape = "";

    /**
     * 是否保存本地
     */
    public String is_save = "";

    /**
     * 是否剪辑
     */
    public String is_cut = "";

    /**
     * 照片编辑-如果排过序就有
     */
    public String order = "";

    /**
     * 各个视频片断
     */
    public List<Info> infos = null;

    /**
     * Feed → 发布 → 各个功能
     */
    public static class Info implements ProguardKeep {

        /**
         * 是否调整
         */
        public String is_adjust = "";

        /**
         * 美颜
         */
        public String beauty = "";

        /**
         * 滤镜
         */
        public String filter = "";

        /**
         * 播放速度倍率
         */
        public String speed = "";

        /**
         * 是否使用变声功能
         */
        public String voice = "";
    }
}
