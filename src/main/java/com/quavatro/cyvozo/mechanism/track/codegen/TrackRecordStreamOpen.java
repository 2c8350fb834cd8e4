/*
 * Holds the "record_stream_open" quality event, with basic on, for one stream open. It records the
 * numeric live id, time taken in ms, play status, domain, server IP and a stream type such as
 * "hls", "flv" or "rtmp", each as a string.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(
        eventName="record_stream_open",
        logType = LogType.Quality,
        basic = true,
        realTime = false)
public class TrackRecordStreamOpen implements ProguardKeep {

    /**
    数字直播id
    */
    public String live_id = "";

    /**
    ms
    */
    public String duration_ms = "";

    /**
    播放状态
    */
    public String status = "";

    /**
    播放域名
    */
    public String domain = "";

    /**
    服务器ip
    */
    public String server_ip = "";

    /**
    livehls 直播
hls flv rtmp
    */
    public String type = "";
}
