package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * @description Feed → 发布
 */
@TrackEvent(
        logType = LogType.Action,
        basic = false,
        eventName = "feed_publish",
        realTime = false
)
public class TrackFeedPublish implements ProguardKeep {

    /**
     * success、failure
     */
    public String status = "";

    /**
     * 失败原因
     */
    public String errmsg = "";

    /**
     * 本条视频发布ID
     */
    public String feed_id = "";

    /**
     * 视频时长（秒）
     */
    public String duration_s = "";

    /**
     * 视频来源
     */
    public String source = "";

    /**
     * 话题id
     */
    public String topic_id = "";

    /**
     * 背景ID
     */
    public String res_id = "";

    /**
     * 音乐id
     */
    public String song_id = "";

    /**
     * 贴纸id
     */
    public String tiezhi_id = "";

    /**
     * 标题
     */
    public String title = "";

    /**
     * 文字
     */
    public String text = "";

    /**
     * 是否保存本地
     */
    public String is_save = "";

    /**
     * 是否编辑速度
     */
    public String is_speed = "";

    /**
     * 是否使用滤镜
     */
    public String is_filter = "";

    /**
     * 是否使用滤镜特效
     */
    public String is_effect_filter = "";

    /**
     * 是否使用时间特效
     */
    public String is_effect_time = "";
}
