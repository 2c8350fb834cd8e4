package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

//  余额不足打开通知回复礼物
@TrackEvent(logType = LogType.Click,basic = false,eventName = "mess_greet_setting_limit",realTime = true)
public class TrackMessGreetSettingLimit implements ProguardKeep {
}
