package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 任务页签到点击
 */

@TrackEvent(
        changeView = "task_sign_click",
        titleText = false,
        hostHeadVisible = LogType.Click,
        announcementView = false)
public class TrackTaskSignClick implements ProguardKeep {

    /**
     * 点击入口
     */
    public String enter = "";


}
