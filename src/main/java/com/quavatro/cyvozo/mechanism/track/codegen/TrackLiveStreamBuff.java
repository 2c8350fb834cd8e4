/*
 * Payload for the live_stream_buff event under the Quality log type, with basic false, holding the
 * room id and a pull-stream error code.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
打开直播间的时候，如果拉流返回5秒，无缓冲上报（延迟测试）
参数
	live_id：当前详情直播间的直播ID		详情页面当前直播ID
	errcode：拉流出错码，默认为0
 */
@TrackEvent(logType = LogType.Quality, basic = false, eventName = "live_stream_buff",
        realTime = false)
public class TrackLiveStreamBuff implements ProguardKeep {
    public String live_id = "";
    /**
     * The error code is kept as text, for example "0", and starts as an empty string until
     * assigned.
     */
    public String errcode = "";
}
