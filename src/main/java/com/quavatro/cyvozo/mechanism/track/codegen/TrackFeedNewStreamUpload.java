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
        eventName = "feed_new_stream_upload",
        realTime = false
)
public class TrackFeedNewStreamUpload implements ProguardKeep {

    /**
     * 是否成功
     */
    public String status = "";

    /**
     * 状态为失败时有值
     */
    public String errmsg = "";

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
     * 视频源类型
     */
    public String source = "";

    /**
     * 图片/视频
     */
    public String media_type = "";
}
