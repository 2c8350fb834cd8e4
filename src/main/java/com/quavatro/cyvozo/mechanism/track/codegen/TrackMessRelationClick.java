package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * Click event with realTime true; it shares the type values with mess_relation_show.
 */
@TrackEvent(logType = LogType.Click, basic = false, eventName = "mess_relation_click", realTime = true)
public class TrackMessRelationClick implements ProguardKeep {
    public String type = ""; //选填。ilove，isvoice，iscall，iswechat等
}
