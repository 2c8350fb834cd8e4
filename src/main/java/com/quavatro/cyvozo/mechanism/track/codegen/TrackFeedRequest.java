package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * @description Feed → 后台接口
 */
@TrackEvent(
        logType = LogType.Quality,
        basic = false,
        eventName = "feed_request",
        realTime = false
)
public class TrackFeedRequest implements ProguardKeep {

    /**
     * 请求地址对应的key
     */
    public String url_key = "";

    /**
     * 请求地址
     */
    public String url = "";

    /**
     * 错误码
     */
    public String errcode = "";

    /**
     * 错误信息
     */
    public String errmsg = "";

    /**
     * 请求耗时
     */
    public String duration_ms = "";

    /**
     * 业务诉求的自定义信息
     */
    public String custom = "";
}
