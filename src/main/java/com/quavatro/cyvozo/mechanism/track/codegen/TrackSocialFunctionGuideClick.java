package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * basic is true for both function guide events, unlike most social events.
 */
@TrackEvent(logType = LogType.Click, basic = true, eventName = "social_function_guide_click", realTime = false)
public class TrackSocialFunctionGuideClick implements ProguardKeep {

    /*
    1、"hot" - 热门
    2、"nearby" - 附近
     */
    public String source = "";
}
