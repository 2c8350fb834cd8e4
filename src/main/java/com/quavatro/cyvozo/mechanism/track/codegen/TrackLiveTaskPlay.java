/*
 * Payload for the live_task_play Action event, adding the concurrent online user count to the room
 * and task ids.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 直播-任务播放
 参数
 	live_id：当前详情直播间的直播ID	详情页面当前直播ID
 	task_id：任务ID	有任务id则上传
 	online_user：同时在线人数
 */
@TrackEvent(logType = LogType.Action, basic = false, eventName = "live_task_play",
        realTime = false)
public class TrackLiveTaskPlay implements ProguardKeep {
    public String live_id = "";
    public String task_id = "";
    /**
     * The count is text; 250 users is written "250".
     */
    public String online_user = "";
}
