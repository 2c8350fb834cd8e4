package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 热门上方map坐标
 Title：月度主播占比坐标--城市点击
 */
@TrackEvent(logType = LogType.Click, basic = false,
        eventName = "hall_city_click", realTime = false)
public class TrackHallCityClick implements ProguardKeep {

    /**
    * 选择城市
    */
    public String city = "";
}
