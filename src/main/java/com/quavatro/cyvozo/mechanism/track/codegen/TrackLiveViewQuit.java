/*
 * Declares the live_view_quit Action event, flagged basic and real-time, for leaving a live room.
 * It carries the room ids, the watch time in seconds as text, a timestamp and the two chaining
 * tokens.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

//埋点点位 离开直播间访问
@TrackEvent(logType = LogType.Action, basic = true, eventName = "live_view_quit", realTime = true)
public class TrackLiveViewQuit implements ProguardKeep {
    public String live_id = ""; //直播流id
    public String live_uid = ""; //直播间房主id
    public String duration_s = ""; //观看时长（s）
    public String timestamp = ""; //unix时间戳，内层字段
    public String token = ""; //用于全链路生成，由44埋点传入的token，所有同一次session共享该token，由客户端生成
    public String card_token = ""; //用于全链路串联点击与点击后的关注统计
}
