package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 进房连麦邀请-进房连麦邀请窗-进房连麦邀请窗出现
 */
@TrackEvent(logType = LogType.Visit, basic = false,
        eventName = "greet_window_show", realTime = false)
public class TrackGreetWindowShow implements ProguardKeep {

    /**
    * 是否自动触发（y）
    */
    public String is_greet = "";
}
