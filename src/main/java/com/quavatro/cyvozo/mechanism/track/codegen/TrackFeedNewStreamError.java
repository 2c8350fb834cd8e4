package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * @description Feed → 视频播放发生错误
 */
@TrackEvent(
        logType = LogType.Quality,
        basic = true,
        eventName = "feed_new_stream_error",
        realTime = false
)
public class TrackFeedNewStreamError implements ProguardKeep {

    /**
     * 视频id
     */
    public String feed_id = "";

    /**
     * 拉流地址
     */
    public String url = "";

    /**
     * 错误信息
     */
    public String errmsg = "";
}
