package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * <---版本统计引导进入页--->
 */
@TrackEvent(eventName = "feed_comm_guide_show", logType = LogType.Visit, realTime = true, basic = true)
public class TrackFeedCommGuideShow implements ProguardKeep {

}
