package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * Visit event mess_voice_invite_show with realTime set to true; obj_uid is optional.
 */
@TrackEvent(logType = LogType.Visit, basic = false, eventName = "mess_voice_invite_show", realTime = true)
public class TrackMessVoiceInviteShow implements ProguardKeep {
    public String obj_uid = "";  //非必填
}
