package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * Click event "reward_to_task" with realTime on, keyed by the task id.
 */
@TrackEvent(
        eventName="reward_to_task",
        logType = LogType.Click,
        basic = false,
        realTime = true)
public class TrackRewardToTask implements ProguardKeep {

    /**
    任务id
    */
    public String task_id = "";
}
