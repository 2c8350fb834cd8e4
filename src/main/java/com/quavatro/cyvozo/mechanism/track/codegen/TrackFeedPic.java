package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * @description Feed → 图片
 */
@TrackEvent(
        logType = LogType.Click,
        basic = true,
        eventName = "feed_pic",
        realTime = true
)
public class TrackFeedPic implements ProguardKeep {

    /**
     * 视频id
     */
    public String feed_id = "";

    /**
     * 视频作者id
     */
    public String feed_uid = "";

    /**
     * 视频拉流token
     */
    public String token = "";

    /**
     * 视频类型
     */
    public String type = "";

    /**
     * 图片总数
     */
    public String total = "";

    /**
     * 当前第几张图
     */
    public String current = "";

    /**
     * 点赞的数量
     */
    public String like_num = "";

    /**
     * 评论的数量
     */
    public String comment_num = "";

    /**
     * 页面进出场景
     */
    public String enter = "";

    /**
     * 位置
     */
    public String pos = "";
}
