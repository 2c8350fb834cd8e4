package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(hostHeadVisible = LogType.Visit, titleText = false, changeView = "near_pkgame_show", announcementView = false)
public class TrackNearPkgameShow implements ProguardKeep {
}
