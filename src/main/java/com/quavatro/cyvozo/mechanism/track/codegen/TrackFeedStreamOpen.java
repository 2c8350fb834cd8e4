package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * @description Feed → 视频开始
 */
@TrackEvent(
        logType = LogType.Quality,
        basic = true,
        eventName = "feed_stream_open",
        realTime = false
)
public class TrackFeedStreamOpen implements ProguardKeep {

    /**
     * 视频作者id
     */
    public String feed_uid = "";

    /**
     * 视频id
     */
    public String feed_id = "";

    /**
     * 是否成功
     */
    public String status = "";

    /**
     * 状态为失败时的出错原因
     */
    public String errmsg = "";

    /**
     * 距离上一条连续播放日志间隔
     */
    public String duration_ms = "";

    /**
     * 视频源类型
     */
    public String source = "";

    /**
     * 播放地址
     */
    public String url = "";

    /**
     * 下载速度
     */
    public String speed = "";

    /**
     * 下载大小
     */
    public String fsize = "";

    /**
     * 加载类型
     */
    public String load_type = "";

    /**
     * 服务器ip
     */
    public String server_ip = "";

    /**
     * 码率
     */
    public String bit_rate = "";

    /**
     * 播放时长
     */
    public String feed_duration_ms = "";
}
