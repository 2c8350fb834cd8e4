package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 财富榜地图改版--城市位置点击
 */
@TrackEvent(logType = LogType.Click, basic = false,
        eventName = "hall_city_position", realTime = false)
public class TrackHallCityPosition implements ProguardKeep {
}
