package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 财富榜地图改版--财富榜地图左右滑动
 */
@TrackEvent(logType = LogType.Click, basic = false,
        eventName = "hall_city_fortune_slide", realTime = false)
public class TrackHallCityFortuneSlide implements ProguardKeep {
}
