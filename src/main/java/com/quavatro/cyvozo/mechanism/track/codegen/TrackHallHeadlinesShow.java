package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 热门推荐头条上的滚动
 Title：热门头条滚动--条出现
 */
@TrackEvent(logType = LogType.Action, basic = false,
        eventName = "hall_headlines_show", realTime = false)
public class TrackHallHeadlinesShow implements ProguardKeep {

    /**
    * 静态位id（对应三个条，有顺序）
    */
    public String id = "";

    /**
    * 动态文案（内容）
    */
    public String title = "";
}
