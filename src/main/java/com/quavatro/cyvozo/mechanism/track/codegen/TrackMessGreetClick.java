/*
 * Click event mess_greet_click, logged when a greeting is sent, recording its entry point, its
 * type and its text.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

//  私信-发送打招呼内容
@TrackEvent(logType = LogType.Click,basic = false,eventName = "mess_greet_click",realTime = false)
public class TrackMessGreetClick implements ProguardKeep {
    /**
     * All three fields default to empty strings.
     */
    public String enter = "";
    public String type = "";
    public String content = "";// 打招呼内容
}
