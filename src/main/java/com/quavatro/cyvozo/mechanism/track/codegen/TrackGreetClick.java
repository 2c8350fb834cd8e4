/*
 * Records the greet_click event with page and button names, the target card_uid and a token, all
 * strings starting empty.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 点击打招呼
 */
@TrackEvent(logType = LogType.Click, basic = false, eventName = "greet_click", realTime = false)
public class TrackGreetClick implements ProguardKeep {
    public String page = "";//页面名称
    public String button = "";//按钮名称
    public String card_uid = "";//目标用户
    public String token = "";
}
