package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 进房连麦邀请-进房连麦邀请窗-进房连麦邀请窗点击
 */
@TrackEvent(logType = LogType.Click, basic = false,
        eventName = "greet_window_click", realTime = false)
public class TrackGreetWindowClick implements ProguardKeep {

    /**
    * 是否同意连麦(y=同意n=拒绝,c=关闭)
    */
    public String is_greet = "";
}
