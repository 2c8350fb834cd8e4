package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 直播(观众)-PK匹配接口返回
 参数
 live_id：当前详情直播间的直播ID	详情页面当前直播ID
 status：状态	不同返回的状态
 errmsg：请求的错误信息
 duration_s：匹配时长
 */
@TrackEvent(logType = LogType.Quality, basic = true, eventName = "live_stream_pk_start",
        realTime = false)
public class TrackLiveStreamPkStart implements ProguardKeep {
    /**
     当前详情直播间的直播ID
     详情页面当前直播ID
     */
    public String live_id = "";
    /**
     状态
     不同返回的状态
     */
    public String status = "";
    /**
     请求的错误信息
     */
    public String errmsg = "";
    /**
     匹配时长
     */
    public String duration_s = "";
}
