/*
 * Visit event mess_user_card_new with the same three fields as mess_user_card plus is_fate; all
 * four are strings that default to empty.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType = LogType.Visit, basic = false, eventName = "mess_user_card_new", realTime = false)
public class TrackMessUserCardNew implements ProguardKeep {
    public String obj_uid = "";//非必填 对方id
    public String is_relation_link = "";//非必填 关系熔炼是否进入过
    public String is_audio = "";//非必填 是否是语音玩伴
    public String is_fate = "";//非必填 是否是命运匹配
}
