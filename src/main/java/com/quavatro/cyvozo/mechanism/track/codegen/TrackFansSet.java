package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * <---版本统计设置点击按钮--->
 */
@TrackEvent(eventName = "fans_set", logType = LogType.Click, realTime = false, basic = false)
public class TrackFansSet implements ProguardKeep {

}
