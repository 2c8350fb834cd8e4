/*
 * Defines social_function_guide_show as a Visit log with basic true and realTime false, holding
 * one source string that starts as empty text.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Visit, basic = true, eventName = "social_function_guide_show", realTime = false)
public class TrackSocialFunctionGuideShow implements ProguardKeep {

    /*
    1、"hot" - 热门
    2、"nearby" - 附近
     */
    public String source = "";
}
