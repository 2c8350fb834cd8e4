package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

//  私信-首页点清空显示区域
@TrackEvent(logType = LogType.Click,basic = false,eventName = "mess_great_clear",realTime = false)
public class TrackMessGreatClear implements ProguardKeep {
}
