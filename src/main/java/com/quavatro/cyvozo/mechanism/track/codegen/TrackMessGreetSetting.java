package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

//  入口设置已读回复提示打开
@TrackEvent(logType = LogType.Click,basic = false,eventName = "mess_greet_setting",realTime = true)
public class TrackMessGreetSetting implements ProguardKeep {
}
