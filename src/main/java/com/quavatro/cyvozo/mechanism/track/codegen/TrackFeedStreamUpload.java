package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * @description Feed → 视频上传
 */
@TrackEvent(
        logType = LogType.Quality,
        basic = true,
        eventName = "feed_stream_upload",
        realTime = false
)
public class TrackFeedStreamUpload implements ProguardKeep {

    /**
     * 视频作者id
     */
    public String feed_uid = "";

    /**
     * 是否成功
     */
    public String status = "";

    /**
     * 状态为失败时有值
     */
    public String errmsg = "";

    /**
     * 视频类型
     */
    public String type = "";

    /**
     * 上传地址
     */
    public String url = "";

    /**
     * 文件大小
     */
    public String fsize = "";

    /**
     * 视频时长
     */
    public String duration_ms = "";

    /**
     * 视频来源
     */
    public String source = "";

    /**
     * 上传速度
     */
    public String speed = "";

    /**
     * 上传ip
     */
    public String server_ip = "";

    /**
     * 码率
     */
    public String bit_rate = "";

    /**
     * 视频高度
     */
    public String hight = "";

    /**
     * 视频宽度
     */
    public String width = "";

    /**
     * 原始码率
     */
    public String raw_bit_rate = "";

    /**
     * 原始视频高度
     */
    public String raw_hight = "";

    /**
     * 原始视频宽度
     */
    public String raw_width = "";
}
