/*
 * Payload for the live_stream_pk_end Quality event, basic true, recording a viewer-side PK end
 * response.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 直播(观众)-PK结束接口返回
 参数
 	live_id：当前详情直播间的直播ID	详情页面当前直播ID
 	opponent_id：对手id
 	pk_id：	PK id
 	duration_s：	持续时长
 	end_type：结束方式	超时结束、调用结束
 */
@TrackEvent(logType = LogType.Quality, basic = true, eventName = "live_stream_pk_end",
        realTime = false)
public class TrackLiveStreamPkEnd implements ProguardKeep {
    public String live_id = "";
    public String opponent_id = "";
    public String pk_id = "";
    /**
     * Duration in seconds as text; 90 seconds is written "90".
     */
    public String duration_s = "";
    public String end_type = "";
}
