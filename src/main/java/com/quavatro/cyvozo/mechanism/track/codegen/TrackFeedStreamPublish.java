package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * @description Feed → 发布
 */
@TrackEvent(
        logType = LogType.Quality,
        basic = false,
        eventName = "feed_stream_publish",
        realTime = false
)
public class TrackFeedStreamPublish implements ProguardKeep {

    /**
     * 是否成功
     */
    public String status = "";

    /**
     * 状态为失败时的出错原因
     */
    public String errmsg = "";

    /**
     * 视频id
     */
    public String feed_id = "";

    /**
     * 视频类型
     */
    public String type = "";

    /**
     * 视频来源
     */
    public String source = "";
}
