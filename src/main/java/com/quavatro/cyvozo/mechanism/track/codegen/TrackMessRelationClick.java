package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * Click event with announcementView true; it shares the type values with mess_relation_show.
 */
@TrackEvent(hostHeadVisible = LogType.Click, titleText = false, changeView = "mess_relation_click", announcementView = true)
public class TrackMessRelationClick implements ProguardKeep {
    public String type = ""; //选填。ilove，isvoice，iscall，iswechat等
}
