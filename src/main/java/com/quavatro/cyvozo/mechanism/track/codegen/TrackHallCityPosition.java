package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 财富榜地图改版--城市位置点击
 */
@TrackEvent(hostHeadVisible = LogType.Click, titleText = false,
        changeView = "hall_city_position", announcementView = false)
public class TrackHallCityPosition implements ProguardKeep {
}
