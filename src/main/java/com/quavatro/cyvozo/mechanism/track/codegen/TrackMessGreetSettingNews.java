/*
 * Realtime click event mess_greet_setting_news for turning on read-reply notices in settings,
 * recording the result.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

//  设置里面打开通知已读回复
@TrackEvent(logType = LogType.Click,basic = false,eventName = "mess_greet_setting_news",realTime = true)
public class TrackMessGreetSettingNews implements ProguardKeep {
    /**
     * Empty string by default.
     */
    public String result = "";
}
