package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 相册封面引导tip曝光上报
 */

@TrackEvent(
        eventName = "user_albums_guide_show",
        basic = false,
        logType = LogType.Visit,
        realTime = false)
public class TrackUserAlbumsGuideShow implements ProguardKeep {


}
