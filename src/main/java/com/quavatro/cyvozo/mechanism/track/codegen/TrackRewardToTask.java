package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * Click event "reward_to_task" with announcementView on, keyed by the task id.
 */
@TrackEvent(
        changeView="reward_to_task",
        hostHeadVisible = LogType.Click,
        titleText = false,
        announcementView = true)
public class TrackRewardToTask implements ProguardKeep {

    /**
    任务id
    */
    public String task_id = "";
}
