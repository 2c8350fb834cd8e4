package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 全球热区
 图片三个轮播
 Title：全球热区出现
 */
@TrackEvent(logType = LogType.Visit, basic = false,
        eventName = "hall_global_hot", realTime = false)
public class TrackHallGlobalHot implements ProguardKeep {
}
