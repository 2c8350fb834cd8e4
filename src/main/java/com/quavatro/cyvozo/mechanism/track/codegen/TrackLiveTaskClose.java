/*
 * Payload for the live_task_close event; although it records a close-button click, its log type is
 * Action, not Click.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 直播-任务中心弹窗-关闭按钮点击
 参数
 	live_id：当前详情直播间的直播ID	详情页面当前直播ID
 	live_uid：当前详情视频主播的用户ID	详情视频主播的用户ID
 	task_id：任务ID	有任务id则上传
 */
@TrackEvent(logType = LogType.Action, basic = false, eventName = "live_task_close",
        realTime = false)
public class TrackLiveTaskClose implements ProguardKeep {
    public String live_id = "";
    public String live_uid = "";
    /**
     * Stays an empty string when no task id exists.
     */
    public String task_id = "";
}
