package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * <---版本统计点击下一步--->
 */
@TrackEvent(eventName = "feed_edit_next", logType = LogType.Click, realTime = false, basic = false)
public class TrackFeedEditNext implements ProguardKeep {

}
