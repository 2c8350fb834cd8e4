package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * This is the Visit half of the function guide pair. source takes hot or nearby.
 */
@TrackEvent(hostHeadVisible = LogType.Visit, titleText = true, changeView = "social_function_guide_show", announcementView = false)
public class TrackSocialFunctionGuideShow implements ProguardKeep {

    /*
    1、"hot" - 热门
    2、"nearby" - 附近
     */
    public String source = "";
}
