package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

//  余额不足打开通知回复礼物
@TrackEvent(hostHeadVisible = LogType.Click,titleText = false,changeView = "mess_greet_setting_limit",announcementView = true)
public class TrackMessGreetSettingLimit implements ProguardKeep {
}
