/*
 * Realtime click event mess_greet_setting_limit_result, which adds a type field to the field-less
 * mess_greet_setting_limit.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

//  收取礼物上限打开通知回复礼物
@TrackEvent(logType = LogType.Click,basic = false,eventName = "mess_greet_setting_limit_result",realTime = true)
public class TrackMessGreetSettingLimitResult implements ProguardKeep {
    /**
     * Empty string until set.
     */
    public String type = "";
}
