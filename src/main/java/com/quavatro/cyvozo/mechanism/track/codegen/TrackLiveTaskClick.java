/*
 * Payload for the live_task_click Click event, adding a task id and the current url to the room
 * and host ids.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 直播-点击任务中心任务
 参数
 	live_id：当前详情直播间的直播ID	详情页面当前直播ID
 	live_uid：当前详情视频主播的用户ID	详情视频主播的用户ID
 	task_id：任务ID	有任务id则上传
 	url：	当前url
 */
@TrackEvent(logType = LogType.Click, basic = false, eventName = "live_task_click",
        realTime = false)
public class TrackLiveTaskClick implements ProguardKeep {
    public String live_id = "";
    public String live_uid = "";
    /**
     * Left as an empty string when there is no task id.
     */
    public String task_id = "";
    public String url = "";
}
