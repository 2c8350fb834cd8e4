package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * Visit event mess_push with no fields; only the annotation values are carried.
 */
@TrackEvent(hostHeadVisible = LogType.Visit, titleText = false, changeView = "mess_push", announcementView = false)
public class TrackMessPush implements ProguardKeep {
}
