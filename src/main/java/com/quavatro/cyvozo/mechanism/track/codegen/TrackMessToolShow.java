package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * Visit event mess_tool_show with no fields and announcementView set to true.
 */
@TrackEvent(hostHeadVisible = LogType.Visit, titleText = false, changeView = "mess_tool_show", announcementView = true)
public class TrackMessToolShow implements ProguardKeep {
}
