package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * @description Feed → 视频加载统计
 */
@TrackEvent(
        logType = LogType.Quality,
        basic = true,
        eventName = "feed_new_stream_buff",
        realTime = false
)
public class TrackFeedNewStreamBuff implements ProguardKeep {

    /**
     * 视频id
     */
    public String feed_id = "";

    /**
     * 打点距离上次打点的相隔时间单位毫秒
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
