/*
 * Click event mess_send with four optional string fields about the sent message; each defaults to
 * an empty string, so a partly filled event never carries null.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Click, basic = false, eventName = "mess_send", realTime = false)
public class TrackMessSend implements ProguardKeep {
    public String obj_id = ""; //非必填
    public String obj_uid = ""; //非必填
    public String token = ""; // 非必填  真实id
    public String enter = ""; // 非必填  消息的数据
}
