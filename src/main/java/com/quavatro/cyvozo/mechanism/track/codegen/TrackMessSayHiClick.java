/*
 * Click event mess_say_hi_click; msg_text holds the greeting text and defaults to an empty string
 * when it is not set.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Click, basic = false, eventName = "mess_say_hi_click", realTime = false)
public class TrackMessSayHiClick implements ProguardKeep {
    public String msg_text = "";// 非必填 打招呼的文案
}
