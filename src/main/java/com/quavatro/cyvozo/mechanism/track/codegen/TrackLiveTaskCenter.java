/*
 * Payload for the live_task_center Visit event, carrying only the room id and host id for the task
 * center popup.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 直播-任务中心弹窗
 参数
 	live_id：当前详情直播间的直播ID	详情页面当前直播ID
 	live_uid：当前详情视频主播的用户ID	详情视频主播的用户ID
 */
@TrackEvent(logType = LogType.Visit, basic = false, eventName = "live_task_center",
        realTime = false)
public class TrackLiveTaskCenter implements ProguardKeep {
    public String live_id = "";
    public String live_uid = "";
}
