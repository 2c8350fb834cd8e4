/*
 * Visit event mess_user_card with three optional string fields; the two is_ fields are strings
 * too, not booleans, and they default to empty.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Visit, basic = false, eventName = "mess_user_card", realTime = false)
public class TrackMessUserCard implements ProguardKeep {
    public String obj_uid = "";// 非必填 对方id
    public String is_relation_link = "";// 非必填 关系熔炼是否进入过
    public String is_audio = "";// 非必填 是否是语音玩伴
}
