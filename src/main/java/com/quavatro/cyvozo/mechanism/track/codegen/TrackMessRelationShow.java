package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * Visit counterpart of mess_relation_click, with the same type field and realTime set to
 * true.
 */
@TrackEvent(logType = LogType.Visit, basic = false, eventName = "mess_relation_show", realTime = true)
public class TrackMessRelationShow implements ProguardKeep {
    public String type = ""; //选填。ilove，isvoice，iscall，iswechat等
}
