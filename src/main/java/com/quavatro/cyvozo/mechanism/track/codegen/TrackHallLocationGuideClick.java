package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * Title：资料修改引导上报--热门定位引导点击
 */
@TrackEvent(logType = LogType.Click, basic = false,
        eventName = "hall_location_guide_click", realTime = false)
public class TrackHallLocationGuideClick implements ProguardKeep {

    /**
    * 触发引导的入口(push,us,其他)
    */
    public String enter = "";
}
