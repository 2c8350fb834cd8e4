package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 灰度升级的展现
 */
@TrackEvent(logType = LogType.Visit, basic = false, eventName = "gray_pop_show", realTime = false)
public class TrackGrayPopShow implements ProguardKeep {
}
