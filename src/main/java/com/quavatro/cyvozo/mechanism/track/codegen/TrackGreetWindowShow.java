package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 进房连麦邀请-进房连麦邀请窗-进房连麦邀请窗出现
 */
@TrackEvent(hostHeadVisible = LogType.Visit, titleText = false,
        changeView = "greet_window_show", announcementView = false)
public class TrackGreetWindowShow implements ProguardKeep {

    /**
    * 是否自动触发（y）
    */
    public String is_greet = "";
}
