/*
 * Payload for the live_stream_close_error Quality event, marked basic true, with the room id and
 * the way the stream was closed.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 直播-关闭直播接口失败/超时
 参数
 	live_id：当前详情直播间的直播ID	详情页面当前直播ID
 	type：关闭方式	类型：点击关闭按钮、视频播放完毕、视频播放失败、视频请求超时、主播主动退出、手机系统返回、直播间返回首页、点击直播
 */
@TrackEvent(logType = LogType.Quality, basic = true, eventName = "live_stream_close_error",
        realTime = false)
public class TrackLiveStreamCloseError implements ProguardKeep {
    public String live_id = "";
    /**
     * The close method is free text.
     */
    public String type = "";
}
