/*
 * Payload for the live_stream_network Quality event, with basic false, recording a viewer's stream
 * status and network type around a network change.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 直播-网络改变，观众端
 参数
 	user_id：用户id	uid
 	stream_status：足够、缓冲中	服务器返回的拉流状态
 	sync_report
 	start_time：切换前的拉流时间
 	end_time：切换后的缓冲速度
 	custom_network：网络类型	4G/WIFI值
 */
@TrackEvent(logType = LogType.Quality, basic = false, eventName = "live_stream_network",
        realTime = false)
public class TrackLiveStreamNetwork implements ProguardKeep {
    public String user_id = "";
    public String stream_status = "";
    public String sync_report = "";
    /**
     * Times go in as strings, so the caller chooses the unit and format.
     */
    public String start_time = "";
    public String end_time = "";
    public String custom_network = "";
}
