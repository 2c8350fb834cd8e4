package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 日常事件,可过滤获取
 Title：小时榜出现
 */
@TrackEvent(logType = LogType.Visit, basic = false,
        eventName = "hall_hour_rank", realTime = false)
public class TrackHallHourRank implements ProguardKeep {

    /**
    * 子页面tab名ID（小时榜的值为 hour）
    */
    public String tab_key = "";

    /**
    * 页面值
    */
    public String page = "";
}
